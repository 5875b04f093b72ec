/*
 * Single-method callback that receives three strings: ladder, result and url.
 */
package app.download2;

/**
 * 补救测试结果回调接口
 */
public interface FixCallback {
    void onResult(String ladder, String result, String url);
}
