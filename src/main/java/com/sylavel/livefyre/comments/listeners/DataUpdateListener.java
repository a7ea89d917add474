/*
 * Callback of CommentParser.processStreamData. One id can sit in several sets: for example, a
 * comment that is both hidden and reparented appears in updated, deleted and moved.
 */
package com.sylavel.livefyre.comments.listeners;

import java.util.HashSet;

/**
 * Told of the comment ids that a stream update added, changed, hid or moved to another parent.
 * Every id of the update is in the updated set.
 */
public interface DataUpdateListener {

    void onDataUpdate(HashSet<String> added, HashSet<String> updated, HashSet<String> deleted,
                      HashSet<String> moved);
}
