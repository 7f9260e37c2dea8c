// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): formats the texts shown on the preview. Nothing asks it for a text here.
package net.sourceforge.opencamera;

public class TextFormatter {
}
