/*
 * Stores the signed-in user, a visitor record, and buffered messages and replies in the xUtils
 * SQLite database hmuser.db through a lazily created shared instance. Every method first reassigns
 * the public db field from daoConfig and then works on it, so db holds whatever manager the latest
 * call obtained. Errors are printed and turned into false, null or a silent no-op instead of being
 * thrown. Saving messages or replies trims that table back to ten rows, and saving a user with the
 * flag set empties both message tables. Schema version 5 opens with write-ahead logging.
 */
package app.user;

import com.evdabex.apk.bean.MessageBuffer;
import com.evdabex.apk.bean.MessageBufferReply;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.Visitor;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class UserDatabase {
    public DbManager db;
    private static UserDatabase userDatabase;


    public UserDatabase(){

    }

    /**
     * Creates the shared instance on the first call and returns it afterwards. The public
     * constructor still allows separate instances, each with its own daoConfig.
     */
    public static UserDatabase getInstance(){
        if(userDatabase == null){
            userDatabase = new UserDatabase();
        }
        return userDatabase;
    }

    /**
     * A null or empty list saves nothing and skips trimming. Otherwise the rows are saved and the
     * table is cut back to ten.
     */
    public void saveMessages(List<MessageBuffer> bufferedmessages){
        db = x.getDb(daoConfig);
        if (bufferedmessages!=null) {
            try {
                if (bufferedmessages.size() > 0) {
                    db.save(bufferedmessages);
                    trimMessages();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveReplies(List<MessageBufferReply> bufferedreplies){
        db = x.getDb(daoConfig);
        if (bufferedreplies!=null) {
            try {
                if (bufferedreplies.size() > 0) {
                    db.save(bufferedreplies);
                    trimReplies();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true once the user row is saved. With istimetosetmessage set it also empties the
     * MessageBuffer and MessageBufferReply tables; clearMessages catches its own errors, so a
     * failed clear still returns true.
     */
    public boolean saveUser(User user,boolean istimetosetmessage){
        db = x.getDb(daoConfig);
        try {
            db.save(user);
            if(istimetosetmessage){
                UserDatabase.getInstance().clearMessages();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveVisitor(Visitor visitor){
        db = x.getDb(daoConfig);
        try {
            db.save(visitor);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Deletes every User row. The null and size check skips the delete when findAll returns
     * nothing.
     */
    public void clearUsers(){
        db = x.getDb(daoConfig);
        List<User> users = new ArrayList<User>();
        try {
            users = db.selector(User.class).findAll();
            if(users!=null&&users.size()>0){
                db.delete(users);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearVisitors(){
        db = x.getDb(daoConfig);
        List<Visitor> visitors = new ArrayList<>();
        try {
            visitors =db.selector(Visitor.class).findAll();
            if (visitors!=null&&visitors.size()>0)
                db.delete(visitors);
        } catch (DbException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each table is cleared in its own try block, so a failure on messages still lets the replies
     * be cleared.
     */
    public void clearMessages(){
        db = x.getDb(daoConfig);
        List<MessageBuffer> messageBufferList = new ArrayList<MessageBuffer>();
        try {
            messageBufferList = db.selector(MessageBuffer.class).findAll();
            if(messageBufferList!=null&&messageBufferList.size()>0){
                db.delete(messageBufferList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        List<MessageBufferReply> messageBufferRepliesList = new ArrayList<MessageBufferReply>();
        try {
            messageBufferRepliesList = db.selector(MessageBufferReply.class).findAll();
            if(messageBufferRepliesList!=null&&messageBufferRepliesList.size()>0){
                db.delete(messageBufferRepliesList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most ten rows. When the count is above ten, it selects everything past the first
     * ten rows the selector returns and deletes them. For 14 rows, offset 10 with limit 14 returns
     * rows 11 to 14, leaving ten. No orderBy is set, so the query does not fix which rows count as
     * the first ten.
     */
    public void trimMessages(){
        db = x.getDb(daoConfig);
        List<MessageBuffer> messageBufferList = new ArrayList<MessageBuffer>();
        try {
            long messagecount = db.selector(MessageBuffer.class).count();
            if(messagecount>10){
                List<MessageBuffer> messages = db.selector(MessageBuffer.class).limit((int)messagecount).offset(10).findAll();
                db.delete(messages);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same ten-row cap as trimMessages to the replies table.
     */
    public void trimReplies(){
        db = x.getDb(daoConfig);
        List<MessageBufferReply> messageBufferRepliesList = new ArrayList<MessageBufferReply>();
        try {
            long repliecount = db.selector(MessageBufferReply.class).count();
            if(repliecount>10){
                List<MessageBufferReply> replies = db.selector(MessageBufferReply.class).limit((int)repliecount).offset(10).findAll();
                db.delete(replies);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty list when the table is empty or the query fails, so
     * callers must check for null.
     */
    public List<MessageBuffer> getMessages(){
        db = x.getDb(daoConfig);
        List<MessageBuffer> messageBufferList = new ArrayList<MessageBuffer>();
        try {
            messageBufferList = db.selector(MessageBuffer.class).findAll();
            if(messageBufferList!=null&&messageBufferList.size()>0){
                return messageBufferList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<MessageBufferReply> getReplies(){
        db = x.getDb(daoConfig);
        List<MessageBufferReply> messageBufferList = new ArrayList<MessageBufferReply>();
        try {
            messageBufferList = db.selector(MessageBufferReply.class).findAll();
            if(messageBufferList!=null&&messageBufferList.size()>0){
                return messageBufferList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads only the first User row, and returns null when there is none or the query fails.
     */
    public User getUser(){
        db = x.getDb(daoConfig);
        try{
            User user = db.selector(User.class).findFirst();
            if(user!=null){
                return user;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Visitor getVisitor(){
        db = x.getDb(daoConfig);
        try{
            Visitor visitor = db.selector(Visitor.class).findFirst();
            if(visitor!=null){
                return visitor;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Changes the email of the first stored user and writes it back; with no user stored, nothing
     * happens. The three update methods below follow the same pattern for nickname, phone and
     * photo.
     */
    public void updateEmail(String email){
        db = x.getDb(daoConfig);
        try{
            User user = db.selector(User.class).findFirst();
            if(user!=null){
                user.setEmail(email);
                db.update(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateNickname(String nickname){
        db = x.getDb(daoConfig);
        try{
            User user = db.selector(User.class).findFirst();
            if(user!=null){
                user.setNickname(nickname);
                db.update(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePhone(String phone){
        db = x.getDb(daoConfig);
        try{
            User user = db.selector(User.class).findFirst();
            if(user!=null){
                user.setPhone(phone);
                db.update(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePhoto(String photo){
        db = x.getDb(daoConfig);
        try{
            User user = db.selector(User.class).findFirst();
            if(user!=null){
                user.setPhoto(photo);
                db.update(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before the constructor body, so this config is ready before any
     * method reads it.
     */
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("hmuser.db")
            .setDbVersion(5)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // Turns on SQLite write-ahead logging each time the database is opened.
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    // Reads the User rows before dropping the table, since dropping first would
                    // lose them, then saves them back. Only the User table is handled here; the
                    // other tables are left as they were. On failure the error is printed and the
                    // listener returns.
                    if(oldVersion!=newVersion){
                        try {
                            // keep old data
                            List<User> olddata = db.selector(User.class).findAll();
                            db.dropTable(User.class);
                            if(olddata!=null){
                                db.save(olddata);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            })
            .setTableCreateListener(new DbManager.TableCreateListener() {
                @Override
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                }
            });
}
