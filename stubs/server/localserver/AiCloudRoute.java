// Local stand-in server: the cloud AI services the app's AI clients call — uploads, face
// fusion, AIGC style and customize tasks, super resolution, Tencent face driving and the own face
// driving — with no AI in it. A job stays "in progress" for the first queries
// (QUERIES_BEFORE_DONE) and then is done; its result is computed plainly from the uploaded image:
// the picture mirrored left to right, as a PNG (for face driving, a zip holding that PNG as the
// face video and a short silent WAV as the audio). An upload that is not a picture is refused,
// and a job whose input can't be read fails. Uploaded and result files are served under
// /ai/files/<id>. The picture segmenter (/algo/v1/pic/segment, the photo posted as the body)
// answers at once with a mask computed from the photo: a pixel that stands apart from the photo's
// border colour is the figure (opaque white), the rest is clear. LocalServer keeps every request,
// so a test can read it.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class AiCloudRoute implements LocalServer.Route {

    private static final String FILES = "/ai/files/";

    /** How many result queries a new job answers "in progress" before it is done. */
    private static final int QUERIES_BEFORE_DONE = 1;

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    /** The kinds of job; each answers in its own service's form. */
    private enum Kind { FUSION, AIGC, SUPER_RESOLUTION, TENCENT_DRIVEN, FACE_DRIVEN }

    private static final class Job {
        final String id;
        final Kind kind;
        final List<String> inputs;
        int queries;
        String state = "doing";
        String reason = "";
        List<String> results = new ArrayList<>();
        String audio;

        Job(String id, Kind kind, List<String> inputs) {
            this.id = id;
            this.kind = kind;
            this.inputs = inputs;
        }
    }

    @Override
    public String prefix() {
        return "/";
    }

    @Override
    public LocalServer.Response handle(LocalServer.Request request) {
        String path = request.path;
        if (path.startsWith(FILES)) {
            byte[] data = files.get(path.substring(FILES.length()));
            return data == null ? LocalServer.Response.notFound(path)
                    : new LocalServer.Response(200, "application/octet-stream", data);
        }
        Map<String, List<String>> query = RouteIo.query(request);
        JsonElement json = RouteIo.json(request);
        switch (path) {
            case "/file/style/multipleUpload":
            case "/algo/v1/aiGenerate-aigc/multipleUpload":
            case "/animate/v1/upload":
                return upload(request, false);
            case "/file/style/upload":
                return upload(request, true);
            case "/style/v1/videoFaceFusion":
                return created(newJob(Kind.FUSION, values(query, "imageUrls")), false);
            case "/style/v1/redoVideoFaceFusion": {
                Job job = jobs.get(first(query, "jobId"));
                if (job == null) return noJob();
                synchronized (job) {
                    job.queries = 0;
                    job.state = "doing";
                }
                return created(job, false);
            }
            case "/style/v1/queryVideoFaceFusion":
            case "/style/v1/queryVideoFaceDriven":
                return query(jobs.get(first(query, "jobId")));
            case "/style/v1/cancelFaceFusion":
            case "/style/v1/cancelFaceDriven":
                return cancel(jobs.get(first(query, "jobId")));
            case "/algo/v1/faceFusion/createAiStyleTask": {
                List<String> urls = new ArrayList<>();
                JsonObject style = objectAt(json, "styleParams");
                if (style != null && style.has("requestUrls")) {
                    for (JsonElement item : style.getAsJsonArray("requestUrls")) {
                        urls.add(item.getAsJsonObject().get("imgUrl").getAsString());
                    }
                }
                return created(newJob(Kind.AIGC, urls), false);
            }
            case "/algo/v1/faceFusion/aigc/createAiCustomizeTask":
                return created(newJob(Kind.AIGC, strings(json, "imageUrls")), false);
            case "/algo/v1/faceFusion/aigc/createSuperResolution":
                // The creating call already counts as the first poll. The new job goes from 0 to 1
                // query and answers "doing", so the next query finishes it.
                return query(newJob(Kind.SUPER_RESOLUTION, strings(json, "imageUrls")));
            case "/algo/v1/faceFusion/queryAiStyleTask":
            case "/algo/v1/faceFusion/aigc/queryAiCustomizeTask":
            case "/algo/v1/faceFusion/aigc/querySuperResolution":
            case "/animate/v1/queryJob":
                return query(jobs.get(string(json, "jobId")));
            case "/algo/v1/faceFusion/cancelAiStyleTask":
            case "/algo/v1/faceFusion/aigc/cancelAiCustomizeTask":
            case "/animate/v1/cancelJob":
                return cancel(jobs.get(string(json, "jobId")));
            case "/style/v1/videoFaceDriven":
                return created(newJob(Kind.TENCENT_DRIVEN, values(query, "imageUrl")), false);
            case "/animate/v1/createJob": {
                List<String> urls = new ArrayList<>();
                if (json != null && json.isJsonObject() && json.getAsJsonObject().has("params")) {
                    for (JsonElement item : json.getAsJsonObject().getAsJsonArray("params")) {
                        urls.add(item.getAsJsonObject().get("url").getAsString());
                    }
                }
                return created(newJob(Kind.FACE_DRIVEN, urls), true);
            }
            case "/algo/v1/pic/segment":
                return segment(request.body);
            case "/animate/v1/raisePriority": {
                Job job = jobs.get(string(json, "jobId"));
                return job == null ? noJob() : created(job, true);
            }
            default:
                return null;
        }
    }

    private static List<String> values(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private LocalServer.Response upload(LocalServer.Request request, boolean single) {
        List<String> urls = new ArrayList<>();
        for (RouteIo.Part part : RouteIo.multipart(request)) {
            // Parts are checked one by one. When a part is not a picture, the upload stops there,
            // but the parts before it stay stored.
            if (decode(part.data) == null) {
                return RouteIo.envelope(400, null, "not a picture: " + part.fileName);
            }
            urls.add(store(part.data));
        }
        if (urls.isEmpty()) return RouteIo.envelope(400, null, "no file");
        return RouteIo.envelope(200, single ? urls.get(0) : urls, "ok");
    }

    /** Code the cloud algorithm client reads as "the input picture is missing or unreadable". */
    private static final int INPUT_PICTURE_ERROR = 1003;

    /** How far (sum of the channel differences) a pixel must stand from the border colour to be the figure. */
    private static final int FIGURE_DISTANCE = 48;

    private static LocalServer.Response segment(byte[] body) {
        BufferedImage image = decode(body);
        if (image == null) {
            return new LocalServer.Response(400, "application/json; charset=utf-8",
                    ("{\"code\":" + INPUT_PICTURE_ERROR + ",\"msg\":\"not a picture\"}").getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new LocalServer.Response(200, "image/png", png(figureMask(image)));
        } catch (IOException e) {
            return new LocalServer.Response(500, "application/json; charset=utf-8",
                    "{\"code\":1010}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Opaque white where a pixel differs from the mean colour of the picture's border, clear elsewhere. */
    private static BufferedImage figureMask(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        long[] sum = new long[4];
        long count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only pixels in the first or last row or column feed the mean colour. For a 3x3
                // picture, that is 8 pixels, all but the centre.
                if (x != 0 && y != 0 && x != width - 1 && y != height - 1) continue;
                int argb = image.getRGB(x, y);
                for (int c = 0; c < 4; c++) sum[c] += (argb >>> (8 * c)) & 0xff;
                count++;
            }
        }
        BufferedImage mask = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                int distance = 0;
                // The distance adds up the absolute differences of all four bytes, alpha included,
                // from the border mean. For example, a pixel 20 off in each of red, green and blue
                // scores 60, which is above 48, so it counts as figure.
                for (int c = 0; c < 4; c++) distance += Math.abs(((argb >>> (8 * c)) & 0xff) - (int) (sum[c] / count));
                mask.setRGB(x, y, distance > FIGURE_DISTANCE ? 0xffffffff : 0);
            }
        }
        return mask;
    }

    private Job newJob(Kind kind, List<String> inputs) {
        Job job = new Job("job" + ids.incrementAndGet(), kind, new ArrayList<>(inputs));
        jobs.put(job.id, job);
        return job;
    }

    private LocalServer.Response created(Job job, boolean faceDriven) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("jobId", job.id);
        // Face-driving jobs report estimatedTime and the others report waitTime; the value is
        // always 1.
        data.put(faceDriven ? "estimatedTime" : "waitTime", 1);
        return RouteIo.envelope(200, data, "ok");
    }

    private LocalServer.Response cancel(Job job) {
        if (job == null) return noJob();
        synchronized (job) {
            // Only a job still "doing" changes state. A finished or failed job keeps its state,
            // yet the reply is the same.
            if ("doing".equals(job.state)) job.state = "cancel";
        }
        return RouteIo.envelope(200, true, "cancelled");
    }

    private LocalServer.Response noJob() {
        return RouteIo.envelope(404, null, "no such job");
    }

    private LocalServer.Response query(Job job) {
        if (job == null) return noJob();
        synchronized (job) {
            // The job ends on a poll count, not on any work done. With QUERIES_BEFORE_DONE at 1,
            // the first query sees 0 and answers "doing", and the second sees 1 and computes the
            // result.
            if ("doing".equals(job.state) && job.queries++ >= QUERIES_BEFORE_DONE) {
                finish(job);
            }
            return RouteIo.envelope(200, answer(job), "ok");
        }
    }

    /** Computes the result from the first input picture, or fails the job. */
    private void finish(Job job) {
        // Only the first input is read, and only when its URL points at a file this route stored.
        // An outside URL gives null, so the job fails.
        byte[] input = job.inputs.isEmpty() ? null : fileOf(job.inputs.get(0));
        BufferedImage image = input == null ? null : decode(input);
        if (image == null) {
            job.state = "fail";
            job.reason = "input picture can't be read";
            return;
        }
        try {
            byte[] mirrored = png(mirror(image));
            if (job.kind == Kind.FACE_DRIVEN) {
                job.results.add(store(zip("face_0.png", mirrored)));
                job.audio = store(silentWav());
            } else {
                job.results.add(store(mirrored));
            }
            job.state = "success";
        } catch (IOException e) {
            job.state = "fail";
            job.reason = e.getMessage();
        }
    }

    /** The job's state in the form its service answers. */
    private Object answer(Job job) {
        Map<String, Object> data = new LinkedHashMap<>();
        String result = job.results.isEmpty() ? "" : job.results.get(0);
        switch (job.kind) {
            case FUSION:
            case TENCENT_DRIVEN: {
                // The state is sent as Chinese text. Width and height are fixed at 0 and the
                // output at one frame of one second, though the URL points at a PNG.
                data.put("jobStatus", chineseState(job.state));
                data.put("waitTime", 1);
                Map<String, Object> output = new LinkedHashMap<>();
                output.put("width", 0);
                output.put("frame", 1);
                output.put("fps", 1.0);
                output.put("videoUrl", result);
                output.put("videoMD5", "");
                output.put("height", 0);
                output.put("durationInSec", "1");
                data.put(job.kind == Kind.FUSION ? "videoFaceFusionOutput" : "videoFaceDrivenOutput", output);
                return data;
            }
            case AIGC: {
                data.put("jobStatus", job.state);
                data.put("waitTime", 1);
                data.put("responseUrls", job.results);
                List<Map<String, Object>> objects = new ArrayList<>();
                for (String url : job.results) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("url", url);
                    item.put("detect", false);
                    item.put("savePath", "");
                    objects.add(item);
                }
                data.put("urlListObjects", objects);
                data.put("jobReason", job.reason);
                data.put("jobId", job.id);
                return data;
            }
            case SUPER_RESOLUTION: {
                data.put("imageUrls", job.results);
                data.put("async", true);
                data.put("jobId", job.id);
                data.put("jobStatus", job.state);
                data.put("jobReason", job.reason);
                data.put("waitTime", 1);
                return data;
            }
            default: {
                data.put("status", job.state);
                data.put("estimatedTime", 1);
                if (!result.isEmpty()) {
                    data.put("videoUrl", result);
                    data.put("audio", job.audio);
                    Map<String, Object> resource = new LinkedHashMap<>();
                    resource.put("name", "face_0.png");
                    Map<String, Object> rect = new LinkedHashMap<>();
                    rect.put("left", 0);
                    rect.put("top", 0);
                    rect.put("right", 1);
                    rect.put("bottom", 1);
                    resource.put("rect", rect);
                    data.put("resources", List.of(resource));
                }
                return data;
            }
        }
    }

    private static String chineseState(String state) {
        switch (state) {
            case "success":
                return "处理完成";
            case "fail":
                return "处理失败";
            case "cancel":
                return "已取消";
            default:
                return "处理中";
        }
    }

    private String store(byte[] data) {
        String id = "f" + ids.incrementAndGet();
        files.put(id, data);
        return LocalServer.baseUrl() + FILES + id;
    }

    private byte[] fileOf(String url) {
        int at = url == null ? -1 : url.indexOf(FILES);
        return at < 0 ? null : files.get(url.substring(at + FILES.length()));
    }

    private static BufferedImage decode(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static BufferedImage mirror(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The result is TYPE_INT_RGB, so any transparency in the upload is dropped from the
        // mirrored picture.
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out.setRGB(width - 1 - x, y, image.getRGB(x, y));
            }
        }
        return out;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] zip(String name, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** 0.1 s of 8 kHz 8-bit mono silence. */
    private static byte[] silentWav() {
        int samples = 800;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        // The RIFF size is the 36 header bytes that follow this field plus the 800 data bytes, so
        // 836. Each sample is 128, the midpoint of unsigned 8-bit PCM.
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, 8000);
        writeInt(out, 8000);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) out.write(128);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) out.write(c);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) out.write((value >> (8 * i)) & 0xff);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private static JsonObject objectAt(JsonElement json, String name) {
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has(name)) return null;
        JsonElement value = json.getAsJsonObject().get(name);
        return value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    private static String string(JsonElement json, String name) {
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has(name)) return "";
        return json.getAsJsonObject().get(name).getAsString();
    }

    private static List<String> strings(JsonElement json, String name) {
        List<String> values = new ArrayList<>();
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has(name)) return values;
        JsonElement value = json.getAsJsonObject().get(name);
        if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (JsonElement item : array) values.add(item.getAsString());
        }
        return values;
    }
}
