// Stand-in for the consent SDK's preference keys: a is the key of the previous SDK version.
package com.fantasy.core.dao;

public final class e_2 {

    public static final String a = "p_k_pre_fan_version";

    private e_2() {
    }
}
