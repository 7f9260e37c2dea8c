// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): the settings of a video recording. The stand-in device records no video.
package net.sourceforge.opencamera.preview;

public class VideoProfile {
}
