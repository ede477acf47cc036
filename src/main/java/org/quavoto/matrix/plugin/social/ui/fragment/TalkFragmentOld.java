/*
 * Declares an empty class with no fields or methods.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

public class TalkFragmentOld {
}
