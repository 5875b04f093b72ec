/*
 * Holds mutable progress for one download: byte counters with a derived percentage, a numeric
 * status, a stored error, and item position, name and count. The total must be set before bytes
 * are fed through addBytes, which recomputes the percentage and then blocks while suspended is
 * true. Both markIdle and fail clear the counters through reset before setting the status.
 */
package app.download5;

/**
 * 下载进度
 */
public class DownloadProgress {
    /** 当前下载进度, 基于字节 */
    private long downloaded;
    /** 总进度, 基于字节 */
    private long total;
    /** 进度百分比 */
    private int percent;
    /** 下载状态, 0:空闲, 2:错误 */
    private int status;
    /** 异常信息 */
    private Throwable error;
    /** 当前项的位置, 重置为-1 */
    private int pos;
    /** 项名称 */
    private String name;
    /** 项数量 */
    private int count;
    /** 是否暂停下载 */
    private boolean paused;
    /** 为true时阻塞进度更新 */
    private boolean suspended;

    public DownloadProgress() {
        // reset does not touch percent, so it is zeroed here.
        reset();
        percent = 0;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * 更新已下载的字节数量
     */
    public void addBytes(long count) {
        downloaded += count;
        // Integer percentage, for example 512 of 2048 bytes gives 25. Results above 100 are
        // clamped. total must be non-zero first, or the long division throws ArithmeticException.
        percent = (int) (downloaded * 100 / total);
        if (percent > 100) {
            percent = 100;
        }
        // Waits in 150 ms steps while suspended is set. Interruption is swallowed, so the loop
        // exits only once suspended is false.
        while (suspended) {
            try {
                Thread.sleep(150L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 进入空闲状态
     */
    public void markIdle() {
        // reset leaves percent, error and paused as they were, so an old error survives a return
        // to idle.
        reset();
        status = 0;
    }

    /**
     * 进入错误状态
     */
    public void fail(Throwable throwable) {
        reset();
        status = 2;
        error = throwable;
    }

    /**
     * 获取异常
     */
    public Throwable getError() {
        return error;
    }

    /**
     * 获取完成百分比
     */
    public int getPercent() {
        return percent;
    }

    /**
     * 获取当前状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 获取项数量
     */
    public int getCount() {
        return count;
    }

    /**
     * 是否暂停下载
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 重置属性
     */
    public void reset() {
        // Resets pos to -1 rather than 0, so a cleared instance refers to no item.
        pos = -1;
        count = 0;
        name = null;
        total = 0;
        downloaded = 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
