/*
 * Declares an empty class with no members.
 */
package org.quavoto.matrix.plugin.social.controller;

public class TalkControllerOld {
}
