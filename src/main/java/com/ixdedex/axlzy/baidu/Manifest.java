package com.ixdedex.axlzy.baidu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Holds the custom permission name as a compile-time string constant.
     */
    public static final class permission {
        public static final java.lang.String dragon="getui.permission.GetuiService.com.u9time.axlzy.dragon";
    }
}
