/*
 * Static services shared by the screens: view sizes set by the canvas, shadowed and wrapped text,
 * language strings, saved settings, image loading by screen width or density, and sound.
 * initialize_process loads one step per call. Step 0 must come before step 1, which reads the
 * saved language and game_first_launch. snd_play only records a request and snd_process starts it,
 * so the single looping track and the one-off effects all go through one place.
 */
package com.torvono.tomandjerry;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The shared services of the screens: sizes, text, languages, settings, images and sound. */
public class Utils {
    public static MainCanvas canvas;

    // Set by MainCanvas.sizeChanged.
    public static int screen_width, screen_height, screen_width_half, screen_height_half,
            screen_width_quarter, screen_height_quarter, screen_width_eighth, screen_height_eighth;
    public static int view_width, view_height, view_width_half, view_height_half,
            view_width_quarter, view_height_quarter, view_width_eighth, view_height_eighth;

    public static String game_version = "1.0";
    /**
     * game_first_launch stays true until a settings file is read or written.
     */
    public static boolean game_sound = true, game_vibration = false, game_first_launch = true;

    /**
     * Base names of assets; load_image turns them to lower case.
     */
    public static final String PNG_DESK = "DESK", PNG_BACK = "BACK";

    public static void Err(Exception e) {
        // Errors are logged, not rethrown, so a failed step leaves the values that were there
        // before it.
        Log.e("Utils", "error", e);
    }

    public static void System_gc() {
        System.gc();
    }

    public static void initialize(MainCanvas main_canvas) {
        canvas = main_canvas;
    }

    /**
     * One step of loading a frame: 0 the settings, 1 the language, 2 the fonts, 3 the sounds, 4 the
     * item sprites; 10, when the logos load, the sprites of the game's mouse and cat.
     */
    public static void initialize_process(int step) {
        try {
            switch (step) {
                case 0:
                    recordStore(false);
                    break;
                case 1:
                    lang_count = MainMIDlet.midlet.getAssets().list("lang").length;
                    // On first launch the default language is used, or 0 while LANG_DEFAULT is -1;
                    // after that, the saved one.
                    if (game_first_launch) game_lang = LANG_DEFAULT < 0 ? 0 : LANG_DEFAULT;
                    lang_init(game_lang);
                    break;
                case 2:
                    float density = MainMIDlet.midlet.Density;
                    // Font pixels scale with density: at 2.0 they are 26 and 32, with line heights
                    // of 32 and 40.
                    font_px = new int[] {(int) (13 * density), (int) (16 * density)};
                    FONT_HEIGHT_SMALL = (int) (16 * density);
                    FONT_HEIGHT = (int) (20 * density);
                    break;
                case 3:
                    // Any earlier pool is released first, so this step can run again.
                    snd_unload_all();
                    sound_pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
                    for (int i = 0; i < sound_ids.length; i++) {
                        // snd/0.wav to snd/4.wav fill sound_ids in order; a missing file ends the
                        // step at that sound, and the error is logged.
                        try (AssetFileDescriptor afd = MainMIDlet.midlet.getAssets().openFd("snd/" + i + ".wav")) {
                            sound_ids[i] = sound_pool.load(afd, 1);
                        }
                    }
                    break;
                case 4:
                    Game.sprite_items = new AnimatedSprite("ITEMS", load_image("ITEMS", 1));
                    break;
                case 10:
                    Game.sprite_mouse = new AnimatedSprite("MOUSE", load_image("MOUSE", 1));
                    Game.sprite_cat = new AnimatedSprite("CAT", load_image("CAT", 1));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Err(e);
        }
    }

    // ---------------------------------------------------------------- text
    public static final int FONT_SIZE_SMALL = 0, FONT_SIZE_DEFAULT = 1;
    /** Line heights, following the screen's density. */
    public static int FONT_HEIGHT = 20, FONT_HEIGHT_SMALL = 16;
    /**
     * Pixel sizes indexed by FONT_SIZE_SMALL and FONT_SIZE_DEFAULT; step 2 replaces them with
     * scaled ones.
     */
    private static int[] font_px = {13, 16};
    /**
     * One current size for all text drawing: callers set it and set it back, as Game.paint does.
     */
    private static int font_size = FONT_SIZE_DEFAULT;
    private static AnimatedSprite sprite_to_show;

    public static void set_font_size(int size) {
        font_size = size;
    }

    private static int line_height() {
        return font_size == FONT_SIZE_SMALL ? FONT_HEIGHT_SMALL : FONT_HEIGHT;
    }

    /** White text with a dark shadow, readable on any background. */
    public static void draw_string(Graphics g, String s, int x, int y, int anchor) {
        g.setFontSize(font_px[font_size]);
        // The shadow goes first, one pixel down and right, so the white text lies over it.
        g.setColor(0);
        g.drawString(s, x + 1, y + 1, anchor);
        g.setColor(0xFFFFFF);
        g.drawString(s, x, y, anchor);
    }

    /** s in lines no wider than width, broken at spaces and at '\n'. */
    private static ArrayList<String> wrap(Graphics g, String s, int width) {
        g.setFontSize(font_px[font_size]);
        ArrayList<String> lines = new ArrayList<>();
        // The -1 limit keeps empty paragraphs, so blank lines in the text stay blank.
        for (String paragraph : s.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                // A word always goes on an empty line, so a word wider than width overflows its
                // line. At width 100 with two 60 pixel words, the first ends a line and the second
                // starts the next.
                if (!line.isEmpty() && g.stringWidth(longer) > width) {
                    lines.add(line);
                    longer = word;
                }
                line = longer;
            }
            lines.add(line);
        }
        return lines;
    }

    /** The text's x for the anchor in the box from x to x + width. */
    private static int box_x(int x, int width, int anchor) {
        // Where the line's anchor point sits in the box: the middle for HCENTER, the right edge
        // for RIGHT.
        return (anchor & Graphics.HCENTER) != 0 ? x + width / 2 : (anchor & Graphics.RIGHT) != 0 ? x + width : x;
    }

    /** s wrapped to lines no wider than width, anchored in the box from x to x + width and at y. */
    public static void draw_fixed_string(Graphics g, String s, int x, int y, int width, int anchor) {
        ArrayList<String> lines = wrap(g, s, width);
        int height = lines.size() * line_height();
        // The block is placed as a whole: 3 small lines of 16 pixels centred on y 200 start at
        // 176.
        int top = (anchor & Graphics.VCENTER) != 0 ? y - height / 2 : (anchor & Graphics.BOTTOM) != 0 ? y - height : y;
        for (int i = 0; i < lines.size(); i++) {
            // Only the horizontal flags are kept and TOP is added, since each line is placed from
            // the computed top.
            draw_string(g, lines.get(i), box_x(x, width, anchor), top + i * line_height(), (anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) | Graphics.TOP);
        }
    }

    /**
     * s wrapped to width, drawn in the box clipped and moved up by offset pixels, with the sprite of
     * set_animated_sprite_to_show animated above the box. True once offset has taken the whole text
     * above the box.
     */
    public static boolean draw_multiline_string(Graphics g, String s, int x, int y, int width, int height, int offset, int anchor) {
        if (sprite_to_show != null) {
            // The frame steps every 300 ms, and the sprite's bottom sits 4 pixels above the box.
            sprite_to_show.paint(g, (int) (System.currentTimeMillis() / 300), x + width / 2, y - 4, Graphics.HCENTER | Graphics.BOTTOM);
        }
        ArrayList<String> lines = wrap(g, s, width);
        // This clip is still set after return, until the next setClip replaces it.
        g.setClip(x, y, width, height);
        for (int i = 0; i < lines.size(); i++) {
            int line_y = y - offset + i * line_height();
            // Lines lying wholly above or below the box are skipped.
            if (line_y > y - line_height() && line_y < y + height) {
                draw_string(g, lines.get(i), box_x(x, width, anchor), line_y, (anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) | Graphics.TOP);
            }
        }
        // With 10 lines of 20 pixels, this is true from an offset of 200.
        return offset >= lines.size() * line_height();
    }

    public static void set_animated_sprite_to_show(AnimatedSprite sprite) {
        sprite_to_show = sprite;
    }

    /** Fills the view with the colour. */
    public static void paint_with(Graphics g, int color) {
        // The clip is reset to the whole view first, so a clip left from a text box does not cut
        // the fill.
        g.setClip(0, 0, view_width, view_height);
        g.setColor(color);
        g.fillRect(0, 0, view_width, view_height);
    }

    // ---------------------------------------------------------------- languages
    public static int lang_count, game_lang, LANG_DEFAULT = -1;
    /**
     * Room for string numbers 0 to 99; a higher number in a file throws, and the language loaded
     * before is kept.
     */
    private static String[] lang_strings = new String[100];

    /** The text asset at that path. */
    public static String read_text(String name) throws IOException {
        try (InputStream is = MainMIDlet.midlet.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            for (int read; (read = is.read(buffer)) > 0;) {
                out.write(buffer, 0, read);
            }
            // All the bytes are gathered first and decoded once as UTF-8, so a character split
            // across two reads stays whole.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Loads language n: lang/n.txt, a string a line as "number=text", "\n" standing for a line break. */
    public static void lang_init(int n) {
        try {
            String[] strings = new String[lang_strings.length];
            for (String line : read_text("lang/" + n + ".txt").split("\n")) {
                int eq = line.indexOf('=');
                // Lines with no '=', or that start with one, are skipped; only the first '='
                // splits, so the text can hold more of them.
                if (eq > 0) strings[Integer.parseInt(line.substring(0, eq).trim())] = line.substring(eq + 1).replace("\\n", "\n");
            }
            // Swapped in only after the whole file has parsed.
            lang_strings = strings;
        } catch (Exception e) {
            Err(e);
        }
    }

    public static String lang_get(int id) {
        // Null for any number the file lacks.
        return lang_strings[id];
    }

    // ---------------------------------------------------------------- settings
    /** True writes the settings (sound, language, the high-score table) to the app's storage, false reads them. */
    public static void recordStore(boolean save) {
        // One file named settings in the app's private files folder.
        File file = new File(MainMIDlet.midlet.getFilesDir(), "settings");
        try {
            if (save) {
                try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
                    // The order of the fields is the file format (sound, language, then a name and
                    // a score per row), and reading must follow it.
                    out.writeBoolean(game_sound);
                    out.writeInt(game_lang);
                    for (int i = 0; i < Menu.highscore_names.length; i++) {
                        out.writeUTF(Menu.highscore_names[i]);
                        out.writeInt(Menu.highscore_scores[i]);
                    }
                }
                game_first_launch = false;
            } else {
                // With no file yet, the defaults stay and step 1 uses the default language.
                game_first_launch = !file.exists();
                if (game_first_launch) return;
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    game_sound = in.readBoolean();
                    game_lang = in.readInt();
                    for (int i = 0; i < Menu.highscore_names.length; i++) {
                        Menu.highscore_names[i] = in.readUTF();
                        Menu.highscore_scores[i] = in.readInt();
                    }
                }
            }
        } catch (IOException e) {
            Err(e);
        }
    }

    // ---------------------------------------------------------------- images
    /**
     * Type 0: w(screen width)/name.png, or w320/name.png for a width without its own folder; type 1:
     * the density folder's name.png. Names in lower case.
     */
    public static Image load_image(String name, int type) {
        // A type 0 image first tries the folder of the exact screen width, such as w480.
        String folder = "w" + screen_width;
        if (type == 1) {
            // The rule MainCanvas uses for cmnd.png.
            folder = "mid";
            // A phone 1920 pixels tall gets huge whatever its density; one with density 2.0 and
            // 1280 pixels tall gets high.
            if (MainMIDlet.Screen_height > 1700) folder = "huge";
            else if (MainMIDlet.midlet.Density > 1.0f || (MainMIDlet.midlet.Density == 1.0f && MainMIDlet.Screen_height > 975)) folder = "high";
        }
        String file = "/" + name.toLowerCase() + ".png";
        try {
            return Image.createImage(folder + file);
        } catch (UncheckedIOException e) {
            // Density images have no fallback: the error goes on to the caller, which in
            // initialize_process logs it.
            if (type == 1) throw e;
            // Width folders fall back to w320.
            return Image.createImage("w320" + file);
        }
    }

    // ---------------------------------------------------------------- sound
    private static SoundPool sound_pool;
    /** 0 the menu music, 1 the logo jingle, 2 the game music, 3 cheese eaten, 4 caught. */
    private static final int[] sound_ids = new int[5];
    /**
     * snd_request is -1 while nothing waits; snd_stream is the stream of the last loop started,
     * kept so it can be stopped.
     */
    private static int snd_request = -1, snd_stream;
    private static boolean snd_request_loop;
    /** The looping sound playing now, -1 for none. */
    public static int snd_looping = -1;

    /** Asks for a sound; snd_process starts it. */
    public static void snd_play(int id, boolean loop) {
        snd_request_loop = loop;
        // Only the latest request is kept: of two made in one frame, only the second plays.
        snd_request = id;
    }

    /** Starts the sound asked for; a loop asked for while it plays goes on unbroken. */
    public static void snd_process() {
        int id = snd_request;
        snd_request = -1;
        // The request is cleared before anything starts, so each request plays once.
        if (id < 0 || sound_pool == null || (snd_request_loop && id == snd_looping)) return;
        if (snd_request_loop) {
            // Only one loop plays at a time: the old one stops before the new one starts.
            sound_pool.stop(snd_stream);
            // A loop count of -1 repeats forever, at full volume, normal rate and priority 1,
            // above the effects' 0.
            snd_stream = sound_pool.play(sound_ids[id], 1, 1, 1, -1, 1);
            snd_looping = id;
        } else {
            // Effects are not tracked, so snd_stop_all stops only the loop.
            sound_pool.play(sound_ids[id], 1, 1, 0, 0, 1);
        }
    }

    public static void snd_stop_all() {
        snd_request = -1;
        snd_looping = -1;
        if (sound_pool != null) sound_pool.stop(snd_stream);
    }

    public static void snd_unload_all() {
        snd_stop_all();
        // Releasing frees the loaded sounds; with the pool null, snd_process does nothing until
        // step 3 runs again.
        if (sound_pool != null) sound_pool.release();
        sound_pool = null;
    }
}
