// Stand-in for the MBridge SDK reward result.
package com.mbridge.msdk.out;

public class RewardInfo {
}
