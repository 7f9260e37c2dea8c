// Small stand-in for the camera library, written for this project (the device and renderer are
// plain stand-ins): the HDR merge settings. The stand-in saver merges nothing; it saves each frame
// as it came.
package net.sourceforge.opencamera;

public class HDRProcessor {
    /** How merged brightness is brought back into the displayable range. */
    public enum TonemappingAlgorithm {
        TONEMAPALGORITHM_REINHARD
    }

    public static final TonemappingAlgorithm default_tonemapping_algorithm_c = TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD;
}
