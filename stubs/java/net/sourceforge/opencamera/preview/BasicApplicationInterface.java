// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): the base that an app's ApplicationInterface extends.
package net.sourceforge.opencamera.preview;

/**
 * Base for an app's ApplicationInterface. The app's subclass answers every method itself, so this
 * stand-in carries no default bodies.
 */
public abstract class BasicApplicationInterface implements ApplicationInterface {
}
