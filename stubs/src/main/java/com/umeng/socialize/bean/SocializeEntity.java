/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls: the
 * service a share result belongs to, named by its descriptor.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
