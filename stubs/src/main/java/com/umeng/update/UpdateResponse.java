/*
 * Stand-in for the Umeng update SDK (com.umeng.update), written from the app's calls: the details
 * of an available update. The stand-in never finds one, so it never makes one.
 */
package com.umeng.update;

public class UpdateResponse {
}
