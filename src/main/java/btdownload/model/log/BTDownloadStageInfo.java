/*
 * Holds one row of the BTDownloadStageLog table as a plain data object. xUtils reads the @Table
 * and @Column annotations to map each field to the column of the same name. A record is filled
 * through the setters, saved by the database layer and read back through the getters. No method
 * checks or derives a value. Instances are also Serializable, so the same object can be passed or
 * stored in serialized form.
 */
package btdownload.model.log;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name is what every save and query uses; renaming the class leaves it unchanged, but
 * editing this string points all reads and writes at a different table.
 */
@Table(name = "BTDownloadStageLog")
public class BTDownloadStageInfo implements Serializable {

    /**
     * Fixed so serialized instances stay readable after the class is rebuilt; changing it makes
     * previously serialized objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -9099018389468946054L;

    /**
     * Primary key generated by the database because autoGen is set; a record built in code holds
     * the int default of zero until a value is set.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;

    /**
     * Primitive int and long columns can never hold null here, so an unset value is stored as zero
     * and cannot be told apart from a real zero.
     */
    @Column(name = "status")
    private int status;

    @Column(name = "url")
    private String url;

    @Column(name = "hpt_url")
    private String hpt_url;

    @Column(name = "url_id")
    private String url_id;

    @Column(name = "peers")
    private int peers;

    @Column(name = "seed")
    private int seed;

    @Column(name = "duration")
    private long duration;

    @Column(name = "speed")
    private long speed;

    @Column(name = "upload_speed")
    private long upload_speed;

    @Column(name = "size")
    private long size;

    @Column(name = "deleted_size")
    private long deleted_size;

    @Column(name = "country")
    private String country;

    @Column(name = "stage")
    private String stage;

    @Column(name = "error_msg")
    private String error_msg;

    /**
     * Kept in separate columns from peers and seed; nothing in this class relates the totals to
     * those counts.
     */
    @Column(name = "total_peers")
    private int total_peers;

    @Column(name = "total_seeds")
    private int total_seeds;

    /**
     * List-like data is stored as a single text column, so any structure it has is encoded by
     * whoever calls the setter.
     */
    @Column(name = "peer_list")
    private String peer_list;

    @Column(name = "file_type")
    private String file_type;

    @Column(name = "page_num")
    private String page_num;

    @Column(name = "network")
    private String network;

    @Column(name = "user_time")
    private long user_time;

    @Column(name = "track_list")
    private String track_list;

    @Column(name = "os_version")
    private String os_version;

    @Column(name = "log_type")
    private int log_type;

    /**
     * Accessors keep the field names unchanged, underscores included, and do no conversion, so a
     * value reads back exactly as it was set or loaded.
     */
    public String getCountry() {
        return country;
    }

    public long getDeleted_size() {
        return deleted_size;
    }

    public long getDuration() {
        return duration;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getHpt_url() {
        return hpt_url;
    }

    public int getId() {
        return id;
    }

    public int getLog_type() {
        return log_type;
    }

    public String getNetwork() {
        return network;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPage_num() {
        return page_num;
    }

    public String getPeer_list() {
        return peer_list;
    }

    public int getPeers() {
        return peers;
    }

    public int getSeed() {
        return seed;
    }

    public long getSize() {
        return size;
    }

    public long getSpeed() {
        return speed;
    }

    public String getStage() {
        return stage;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal_peers() {
        return total_peers;
    }

    public int getTotal_seeds() {
        return total_seeds;
    }

    public String getTrack_list() {
        return track_list;
    }

    public long getUpload_speed() {
        return upload_speed;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_id() {
        return url_id;
    }

    public long getUser_time() {
        return user_time;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeleted_size(long deleted_size) {
        this.deleted_size = deleted_size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setHpt_url(String hpt_url) {
        this.hpt_url = hpt_url;
    }

    /**
     * The id column is the table's key, so changing the id on a loaded record makes it point at a
     * different row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setLog_type(int log_type) {
        this.log_type = log_type;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPage_num(String page_num) {
        this.page_num = page_num;
    }

    public void setPeer_list(String peer_list) {
        this.peer_list = peer_list;
    }

    public void setPeers(int peers) {
        this.peers = peers;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Written on one line but it works like the other setters: it stores the value with no check,
     * null included.
     */
    public void setStage(String stage) {this.stage = stage;}

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal_peers(int total_peers) {
        this.total_peers = total_peers;
    }

    public void setTotal_seeds(int total_seeds) {
        this.total_seeds = total_seeds;
    }

    public void setTrack_list(String track_list) {
        this.track_list = track_list;
    }

    public void setUpload_speed(long upload_speed) {
        this.upload_speed = upload_speed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }

    public void setUser_time(long user_time) {
        this.user_time = user_time;
    }
}
