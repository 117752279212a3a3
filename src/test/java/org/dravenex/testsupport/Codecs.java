package org.dravenex.testsupport;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Registers Robolectric's stand-in decoders for the formats of the backend stand-in's sample media
 * (MP3, H.264, AAC), so that ExoPlayer selects their tracks and reaches the ready state. Video
 * buffers pass through unchanged; audio buffers are consumed and give no output. Robolectric clears
 * them after each test, so each test registers them again.
 */
public final class Codecs {

    private static final String[] MIME_TYPES = {"audio/mpeg", "video/avc", "audio/mp4a-latm"};

    private Codecs() {
    }

    public static void registerSampleDecoders() {
        for (String mime : MIME_TYPES) {
            boolean video = mime.startsWith("video/");
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mime);
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities =
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format);
            if (video) capabilities.setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible});
            String name = "stand-in." + mime;
            ShadowMediaCodecList.addCodec(
                    MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(capabilities.build()).build());
            ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> {
                if (video) out.put(in);
                else in.position(in.limit());
            }));
        }
    }
}
