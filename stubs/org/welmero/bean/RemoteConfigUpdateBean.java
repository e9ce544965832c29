// Stand-in for the Neptune remote-config SDK's config-update message: c lists the updated modules.
package org.welmero.bean;

import java.util.List;

public class RemoteConfigUpdateBean {

    public List<ModuleBean> c;

    /** One updated module; a is its name. */
    public static class ModuleBean {
        public String a;
    }
}
