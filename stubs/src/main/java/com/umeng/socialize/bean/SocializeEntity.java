/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls: the
 * service a share result belongs to.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
