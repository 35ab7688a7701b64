// Stand-in for Tencent XG push (com.tencent.android.tpush): not served by any registry; result passed to XGPushBaseReceiver.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
