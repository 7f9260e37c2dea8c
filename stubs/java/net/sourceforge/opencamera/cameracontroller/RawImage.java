// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): a raw (DNG) frame. The stand-in device takes JPEG frames only.
package net.sourceforge.opencamera.cameracontroller;

public class RawImage {
}
