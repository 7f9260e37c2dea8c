// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): a surface that a camera preview can be shown on.
package net.sourceforge.opencamera.preview.camerasurface;

public interface CameraSurface {
}
