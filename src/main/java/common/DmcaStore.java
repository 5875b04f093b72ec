package common;

import com.evdabex.apk.bean.DmcaBean;

import java.util.List;

/**
 * The DMCA notices the home header's news ticker shows; empty until something stores them.
 */
public class DmcaStore {
    public static List<DmcaBean> dmcaList;
}
