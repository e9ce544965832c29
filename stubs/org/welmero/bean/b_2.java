// Stand-in for the Neptune remote-config SDK's server hosts and paths.
package org.welmero.bean;

public class b_2 {

    private final String a;
    private final String b;
    private final String c;
    private final String d;
    private final String e;

    public b_2(String registerHost, String updateHost, String registerPath, String configPath,
            String filePath) {
        this.a = registerHost;
        this.b = updateHost;
        this.c = registerPath;
        this.d = configPath;
        this.e = filePath;
    }
}
