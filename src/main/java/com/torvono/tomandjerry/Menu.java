/*
 * Draws and runs the menu pages over the background image: the title, the main list, name entry
 * for a high score and the table. Keys come in as MIDlet codes through main_menu_key_pressed,
 * which moves the mark, steps letters or changes page; choices act through the canvas's states.
 * For taps, each page's paint adds touch areas to MainCanvas.touchButtons while that list is
 * empty, so the layout and its tap areas come from one drawing pass. The high-score arrays are
 * static and saved by Utils.recordStore.
 */
package com.torvono.tomandjerry;

/**
 * The menu screens. Pages: 3 the title, 0 the main list, 1 a name for the high-score table, 4 the
 * high-score table.
 */
public class Menu {
    /**
     * Shared by all Menu objects: loaded once and dropped by unload_menu.
     */
    public static Image bg_image, bg_image2;
    public static boolean back_to_menu, draw_menu;

    /** The high-score table, best first; Utils.recordStore keeps it. */
    public static String[] highscore_names = {"ANNA  ", "BEN   ", "CLARA ", "DAVID ", "EMMA  "};
    /**
     * Parallel to the names, so entry i's score is at index i; these defaults stand until saved
     * settings are read.
     */
    public static int[] highscore_scores = {500, 400, 300, 200, 100};

    /** The main list's entries by string number; SOUND shows 2 or 3. */
    private static final int[] ENTRIES = {1, 2, 4, 5, 6, 7};

    private final MainCanvas canvas;
    /**
     * page decides what paint and the keys do, selected indexes ENTRIES and name_cursor indexes
     * MainCanvas.character.
     */
    int page, selected, name_cursor;

    public Menu(MainCanvas canvas, int page) {
        this.canvas = canvas;
        if (bg_image == null) bg_image = Utils.load_image(Utils.PNG_BACK, 0);
        if (bg_image2 == null) bg_image2 = Utils.load_image(Utils.PNG_BACK + "1", 1);
        main_menu_initialize(page);
    }

    public void main_menu_initialize(int page) {
        this.page = page;
        selected = 0;
        // The letters in MainCanvas.character are not reset, so the last name typed stays.
        name_cursor = 0;
    }

    /** Frees what only the menu holds; a later Menu loads it again. */
    public void unload_menu() {
        bg_image = null;
        bg_image2 = null;
    }

    /** The place of score in the table, or -1 when it makes no record. */
    public static int rank(int score) {
        for (int i = 0; i < highscore_scores.length; i++) {
            // Strictly greater: against 500 down to 100, a score of 300 ranks 3, below the 300
            // already there, 550 ranks 0 and 100 gives -1.
            if (score > highscore_scores[i]) return i;
        }
        return -1;
    }

    private static String marked(String s, boolean mark) {
        return mark ? "<" + s + ">" : s;
    }

    public void paint_main_menu(Graphics g) {
        g.setClip(0, 0, Utils.view_width, Utils.view_height);
        // Anchor 0 is top left.
        g.drawImage(bg_image, 0, 0, 0);
        Utils.set_font_size(Utils.FONT_SIZE_DEFAULT);
        int x = Utils.view_width_half, line = Utils.FONT_HEIGHT * 3 / 2;
        // Tap areas are added on the first paint after the list is emptied and never again while
        // it holds any.
        boolean add_buttons = MainCanvas.touchButtons.size() == 0;
        Utils.draw_string(g, Utils.lang_get(page == 1 ? 12 : page == 4 ? 6 : 11), x, Utils.view_height_eighth, Graphics.HCENTER | Graphics.TOP);
        if (page == 0) {
            // A tapped entry takes the mark; a second tap on it chooses it (MainCanvas.pointerPressed).
            if (MainCanvas.Touch_selected != -1) {
                // A tap writes Touch_selected and it is copied into selected; otherwise the
                // selection moved by keys is written back, so the two stay equal.
                selected = MainCanvas.Touch_selected;
            } else {
                MainCanvas.Touch_selected = selected;
            }
            int top = Utils.view_height_quarter;
            for (int i = 0; i < ENTRIES.length; i++) {
                // The sound entry shows string 2 while sound is on and string 3 while it is off.
                int id = ENTRIES[i] == 2 && !Utils.game_sound ? 3 : ENTRIES[i];
                Utils.draw_string(g, marked(Utils.lang_get(id), selected == i), x, top + line * i, Graphics.HCENTER | Graphics.TOP);
                // Each entry's area is the view's width by one line step, starting half a font
                // height above its text; it has action 0 and type i.
                if (add_buttons) MainCanvas.addTouchButton(0, top + line * i - Utils.FONT_HEIGHT / 2, Utils.view_width - 1, line, 0, i, selected);
            }
            int bottom = Utils.view_height - line;
            Utils.set_font_size(Utils.FONT_SIZE_SMALL);
            Utils.draw_string(g, Utils.lang_get(8), Utils.view_width_quarter, bottom + Utils.FONT_HEIGHT, Graphics.HCENTER | Graphics.VCENTER);
            Utils.draw_string(g, Utils.lang_get(9), Utils.view_width - Utils.view_width_quarter, bottom + Utils.FONT_HEIGHT, Graphics.HCENTER | Graphics.VCENTER);
            if (add_buttons) {
                MainCanvas.addTouchButton(2, bottom, Utils.view_width_half - 4, line - 2, -55, -55, 0);
                MainCanvas.addTouchButton(Utils.view_width_half + 2, bottom, Utils.view_width_half - 4, line - 2, -56, -56, 0);
            }
            MainCanvas.touchpaint(g);
            canvas.draw_commands(g, MainCanvas.ICON_OK, -1);
        } else if (page == 1) {
            // Letter cells are an eighth of the view wide and start three cells left of centre: at
            // a width of 240 the cells are 30 wide and the first letter's centre is at 120 - 90 +
            // 15 = 45.
            int width = Utils.view_width / 8, left = x - width * 3, y = Utils.view_height_half;
            for (int i = 0; i < MainCanvas.character.length; i++) {
                Utils.draw_string(g, String.valueOf(MainCanvas.CHAR_LIST[MainCanvas.character[i]]), left + width * i + width / 2, y, Graphics.HCENTER | Graphics.BOTTOM);
            }
            int cursor_x = left + width * name_cursor + width / 2;
            MainCanvas.draw_up_arrow(g, cursor_x, y - Utils.FONT_HEIGHT, width / 2, Utils.FONT_HEIGHT / 2, 0xF0A020, 0);
            MainCanvas.draw_down_arrow(g, cursor_x, y + Utils.FONT_HEIGHT + Utils.FONT_HEIGHT / 2, width / 2, Utils.FONT_HEIGHT / 2, 0xF0A020, 0);
            Utils.draw_string(g, String.valueOf(Game.score), x, y + line * 2, Graphics.HCENTER | Graphics.TOP);
            canvas.draw_commands(g, MainCanvas.ICON_OK, -1);
        } else {
            if (page == 4) {
                for (int i = 0; i < highscore_names.length; i++) {
                    int y = Utils.view_height_quarter + line * i;
                    Utils.draw_string(g, highscore_names[i], Utils.view_width_eighth, y, Graphics.LEFT | Graphics.TOP);
                    Utils.draw_string(g, String.valueOf(highscore_scores[i]), Utils.view_width - Utils.view_width_eighth, y, Graphics.RIGHT | Graphics.TOP);
                }
            } else {
                Utils.draw_string(g, Utils.lang_get(10), x, Utils.view_height_half, Graphics.HCENTER | Graphics.TOP);
            }
            // A tap anywhere goes on, as OK does.
            if (add_buttons) MainCanvas.addTouchButton(0, 0, Utils.view_width - 1, Utils.view_height - 1, 12, 0, 0);
            // The table also offers BACK; the title offers only OK.
            canvas.draw_commands(g, MainCanvas.ICON_OK, page == 4 ? MainCanvas.ICON_BACK : -1);
        }
    }

    /** 9 up, 15 down, 11 left, 13 right, 12 fire, -6 the left soft key (OK), -7 the right one (BACK). */
    public void main_menu_key_pressed(int action) {
        boolean ok = action == 12 || action == -6;
        if (page == 3 && ok) {
            // On the title page, only fire or OK go on, to the main list.
            page = 0;
        } else if (page == 4 && (ok || action == -7)) {
            page = 0;
            canvas.current_state = MainCanvas.STATE_MENU;
        } else if (page == 0) {
            // Adding the length before subtracting keeps the index from going negative: up from 0
            // wraps to 5, the last of the six entries.
            if (action == 9) selected = (selected + ENTRIES.length - 1) % ENTRIES.length;
            if (action == 15) selected = (selected + 1) % ENTRIES.length;
            if (ok) choose(selected);
        } else if (page == 1) {
            int[] name = MainCanvas.character;
            int letters = MainCanvas.CHAR_LIST.length;
            // Up steps forward through CHAR_LIST and down steps back, both wrapping; left and
            // right move the cursor round the name.
            if (action == 9) name[name_cursor] = (name[name_cursor] + 1) % letters;
            if (action == 15) name[name_cursor] = (name[name_cursor] + letters - 1) % letters;
            if (action == 11) name_cursor = (name_cursor + name.length - 1) % name.length;
            if (action == 13) name_cursor = (name_cursor + 1) % name.length;
            if (ok) enter_name();
        }
    }

    private void choose(int entry) {
        // Entries in ENTRIES order: 0 play, 1 sound, 2 help, 3 about, 4 high scores, and any other
        // number exits.
        switch (entry) {
            case 0:
                // Resets the values that Game carries between mazes; level 0 makes the next Game
                // load the first maze.
                Game.level = 0;
                Game.lives = Game.START_LIVES;
                Game.score = 0;
                canvas.set_state(MainCanvas.STATE_TRANSITION);
                break;
            case 1:
                Utils.game_sound = !Utils.game_sound;
                // The sound choice is saved at once, along with the language and the table.
                Utils.recordStore(true);
                if (Utils.game_sound) {
                    Utils.snd_play(0, true);
                } else {
                    Utils.snd_stop_all();
                }
                break;
            case 2:
            case 3:
                back_to_menu = true;
                canvas.set_state(entry == 2 ? MainCanvas.SUBSTATE_HELP : MainCanvas.SUBSTATE_ABOUT);
                break;
            case 4:
                canvas.set_state(MainCanvas.SUBSTATE_SHOW_HIGHSCORES);
                break;
            default:
                canvas.exit_game();
                break;
        }
    }

    /** Puts the name and the game's score in the table, saves it and shows it. */
    private void enter_name() {
        // The place is worked out again here; a score that does not rank leaves the table as it
        // is, and the table is still shown.
        int place = rank(Game.score);
        if (place >= 0) {
            char[] name = new char[MainCanvas.character.length];
            for (int i = 0; i < name.length; i++) name[i] = MainCanvas.CHAR_LIST[MainCanvas.character[i]];
            // Shifting the entries down from place drops the last one: placing at 1 moves entries
            // 1 to 3 into 2 to 4, and entry 4 is lost.
            System.arraycopy(highscore_names, place, highscore_names, place + 1, highscore_names.length - place - 1);
            System.arraycopy(highscore_scores, place, highscore_scores, place + 1, highscore_scores.length - place - 1);
            highscore_names[place] = new String(name);
            highscore_scores[place] = Game.score;
            Utils.recordStore(true);
        }
        page = 4;
    }
}
