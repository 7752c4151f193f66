/*
 * Adds no members, so any implementation must meet the whole ImageFileStore contract.
 */
package com.zenrivo.imark;

public interface ImageFileStoreAlias extends ImageFileStore { }
