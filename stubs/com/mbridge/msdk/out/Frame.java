// Stand-in for the MBridge SDK native frame (a group of campaigns); the app never reads it.
package com.mbridge.msdk.out;

public class Frame {
}
