package org.quavoto.matrix.plugin.social.bean;

/**
 * An emoji picked in the comment or chat bar; the listeners receiving it read nothing from it yet.
 */
public class ChatEmoji {
}
