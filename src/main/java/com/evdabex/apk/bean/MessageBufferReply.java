package com.evdabex.apk.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A reply shown in the user's inbox, cached in hmuser.db.
 */
@Table(name = "messagebufferreply")
public class MessageBufferReply implements java.io.Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
}
