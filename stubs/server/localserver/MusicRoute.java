/*
 * Stand-in for the app server's cloud music (ServerApi.musicList and the tracks it names): the category list
 * of stubs/server/data/music.json, and each track as a short WAV tone made here. A track's url names its
 * tone and length: /music/tone-<hertz>-<seconds>.wav (8 kHz, mono, 16 bit).
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MusicRoute implements LocalServer.Route {
    private static final Pattern TONE = Pattern.compile("/music/tone-(\\d{2,4})-(\\d{1,2})\\.wav");
    private static final int RATE = 8000;

    @Override
    public String prefix() {
        return "/";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request req) throws java.io.IOException {
        if (req.path.equals("/api/music")) {
            return LocalServer.Response.json(LocalServer.data("music.json").replace("${server}", LocalServer.baseUrl()));
        }
        Matcher m = TONE.matcher(req.path);
        if (!m.matches()) return null;
        return new LocalServer.Response(200, "audio/wav", tone(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
    }

    /** A sine tone of the given pitch and length as a PCM WAV file. */
    static byte[] tone(int hertz, int seconds) {
        int samples = RATE * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * hertz * i / RATE) * 8000));
        }
        return wav.array();
    }
}
