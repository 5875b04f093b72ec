/*
 * Receives true when the VIP info request succeeded, otherwise false.
 */
package app.vip;

public interface VipResultListener {
   void onResponse(boolean b);
}
