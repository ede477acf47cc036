/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.quavoto.matrix.plugin.social.container;

class myLocationManager{
}
