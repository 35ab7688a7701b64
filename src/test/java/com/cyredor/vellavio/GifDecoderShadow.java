/*
 * Stands in under Robolectric for the native GifInfoHandle. openFileDescriptor decodes the whole
 * GIF at once into composited ARGB frames and per-frame delays, keeps them in a static map under a
 * new handle number, and returns that number. The other implementations look the handle up in that
 * map. renderFrame then steps through the frames in order and counts passes, and free drops the
 * entry.
 */
package com.cyredor.vellavio;

import android.graphics.Bitmap;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;

/** The GIF decoder of android-gif-drawable is native code built for Android only. This one does
 *  its work with the JDK's GIF reader: a GIF opens with its own size and frames, which are drawn
 *  into the drawable's bitmap in turn, each for its own delay and as often as the GIF loops; any
 *  other data is refused (NOT_GIF_FILE), so GifImageView shows it as a plain picture. */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class GifDecoderShadow {
    /**
     * incrementAndGet from zero makes the first handle 1, so no issued handle is 0.
     */
    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Gif> gifs = new ConcurrentHashMap<>();

    /** A decoded GIF: each frame as the screen shows it after that frame. */
    private static final class Gif {
        /**
         * loopCount stays 1, a single pass, unless a NETSCAPE block sets it; next is the index of
         * the frame to draw next, and loop counts the passes completed.
         */
        int width, height, loopCount = 1, next, loop;
        final List<int[]> frames = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws GifIOException {
        try {
            // The GIF starts at offset within the file, so the channel is moved there before the
            // JDK stream wraps it.
            FileChannel channel = new FileInputStream(fd).getChannel().position(offset);
            ImageInputStream in = ImageIO.createImageInputStream(Channels.newInputStream(channel));
            byte[] signature = new byte[6];
            // mark and reset let the six signature bytes be checked without consuming them, so the
            // reader later starts at the header; only GIF87a and GIF89a pass.
            in.mark();
            in.readFully(signature);
            in.reset();
            if (!new String(signature, "ISO-8859-1").matches("GIF8[79]a")) throw error(GifError.NOT_GIF_FILE);
            Gif gif = decode(in);
            long handle = handles.incrementAndGet();
            gifs.put(handle, gif);
            return handle;
        } catch (GifIOException e) {
            throw e;
        } catch (IOException e) {
            throw error(GifError.READ_FAILED);
        }
    }

    private static Gif decode(ImageInputStream in) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        Gif gif = new Gif();
        IIOMetadataNode screen = node(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
        gif.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
        gif.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
        // The canvas carries over between frames, since each frame may cover only part of the
        // logical screen.
        BufferedImage canvas = new BufferedImage(gif.width, gif.height, BufferedImage.TYPE_INT_ARGB);
        int count = reader.getNumImages(true);
        for (int i = 0; i < count; i++) {
            IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode place = node(meta, "ImageDescriptor");
            IIOMetadataNode control = node(meta, "GraphicControlExtension");
            IIOMetadataNode loop = node(meta, "ApplicationExtension");
            if (loop != null && "NETSCAPE".equals(loop.getAttribute("applicationID"))) {
                byte[] data = (byte[]) loop.getUserObject();
                // The loop count is the little-endian 16-bit number after the first byte: bytes 1
                // and 2 of 0x05, 0x00 give 5, and 0 means loop for ever.
                gif.loopCount = (data[1] & 0xff) | (data[2] & 0xff) << 8;
            }
            int x = Integer.parseInt(place.getAttribute("imageLeftPosition"));
            int y = Integer.parseInt(place.getAttribute("imageTopPosition"));
            BufferedImage image = reader.read(i);
            String disposal = control == null ? "" : control.getAttribute("disposalMethod");
            // Taken before drawing, so restoreToPrevious can put the canvas back once this frame's
            // snapshot is saved.
            int[] before = disposal.equals("restoreToPrevious") ? canvas.getRGB(0, 0, gif.width, gif.height, null, 0, gif.width) : null;
            Graphics2D g = canvas.createGraphics();
            g.drawImage(image, x, y, null);
            g.dispose();
            // Each stored frame is the full canvas after drawing but before disposal, so disposal
            // only changes where the next frame starts.
            gif.frames.add(canvas.getRGB(0, 0, gif.width, gif.height, null, 0, gif.width));
            // delayTime counts hundredths of a second, so 5 becomes 50 ms; a frame with no control
            // extension gets 0.
            gif.delays.add(control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10);
            if (disposal.equals("restoreToBackgroundColor")) {
                Graphics2D clear = canvas.createGraphics();
                clear.setComposite(AlphaComposite.Clear);
                clear.fillRect(x, y, image.getWidth(), image.getHeight());
                clear.dispose();
            } else if (disposal.equals("restoreToPrevious")) {
                canvas.setRGB(0, 0, gif.width, gif.height, before, 0, gif.width);
            }
        }
        return gif;
    }

    private static IIOMetadataNode node(Node tree, String name) {
        NodeList found = ((IIOMetadataNode) tree).getElementsByTagName(name);
        return found.getLength() == 0 ? null : (IIOMetadataNode) found.item(0);
    }

    private static GifIOException error(GifError reason) {
        try {
            // The (int, String) constructor is reached by reflection and given the reason's error
            // code with a null message.
            Constructor<GifIOException> make = GifIOException.class.getDeclaredConstructor(int.class, String.class);
            make.setAccessible(true);
            return make.newInstance(reason.getErrorCode(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static int getWidth(long handle) {
        return gifs.get(handle).width;
    }

    @Implementation
    protected static int getHeight(long handle) {
        return gifs.get(handle).height;
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return gifs.get(handle).frames.size();
    }

    /** Draws the next frame and answers how long it shows, or -1 once the last loop has ended
     *  (a loop count of 0 loops for ever). */
    @Implementation
    protected static long renderFrame(long handle, Bitmap frame) {
        // Trace with three frames and loopCount 2: calls draw frames 0, 1, 2, 0, 1 and return
        // their delays. Drawing frame 2 again wraps next to 0 and makes loop 2, so that call
        // returns -1, and later calls return -1 at once without drawing. With loopCount 0, ++loop
        // does not match it, so the frames keep repeating.
        Gif gif = gifs.get(handle);
        if (gif.loopCount != 0 && gif.loop >= gif.loopCount) return -1;
        int index = gif.next;
        frame.setPixels(gif.frames.get(index), 0, gif.width, 0, 0, gif.width, gif.height);
        gif.next = (index + 1) % gif.frames.size();
        if (gif.next == 0 && ++gif.loop == gif.loopCount) return -1;
        return gif.delays.get(index);
    }

    @Implementation
    protected static void free(long handle) {
        gifs.remove(handle);
    }
}
