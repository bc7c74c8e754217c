/*
 * Hosts the whole game screen on an Android surface and switches between boot steps, logos,
 * first-launch choices, menus, scrolling text screens and gameplay according to current_state. The
 * run loop measures the elapsed milliseconds, advances the Game while in play, then asks
 * GameThread for a repaint. paint_it passes each frame between run and paint: run sets it and
 * requests a repaint, and paint draws that screen and clears it again. paint also draws a bottom
 * touch bar with a highlight on the pressed key and the command icons. pointerPressed turns taps
 * on the bar, on registered touch buttons or around the player into key codes for keyPressed,
 * which sends them to Game, Menu or this class's own selection screens. The constructor must
 * finish sizing before set_state(SUBSTATE_FIRST_INIT) starts the boot sequence.
 */
package com.torvono.tomandjerry;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Display;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class MainCanvas {
    public static final String PNG_ICON = "/CMND.png";

    // Icons      
    public static final int    ICON_WIDTH = MainMIDlet.Screen_height == 1920 && MainMIDlet.Screen_width == 1080 ? 80:(MainMIDlet.midlet.Density == 1.5f || MainMIDlet.midlet.Density == 2.0f) && MainMIDlet.Screen_height >1700?80:MainMIDlet.midlet.Density == 1f && MainMIDlet.Screen_height > 975?40:MainMIDlet.midlet.Density > 1f?40:20;
    /**
     * Uses the same conditions as ICON_WIDTH, giving 72, 36 or 18, so a cell is always 10:9 wide
     * to high.
     */
    public static final int    ICON_HEIGHT = MainMIDlet.Screen_height == 1920 && MainMIDlet.Screen_width == 1080 ? 72:(MainMIDlet.midlet.Density == 1.5f || MainMIDlet.midlet.Density == 2.0f) && MainMIDlet.Screen_height >1700?72:MainMIDlet.midlet.Density == 1f && MainMIDlet.Screen_height > 975?36:MainMIDlet.midlet.Density > 1f?36:18;
    /**
     * Indexes into the icon sheet, which draw_icon treats as two columns: bit 0 picks the column
     * and the value shifted right by one picks the row. For example, ICON_MAP (6) is column 0, row
     * 3.
     */
    public static final int    ICON_PLAY                = 0,
                               ICON_FAST                = 1,
                               ICON_CANCEL              = 2,
                               ICON_PAUSE               = 3,
                               ICON_BACK                = 4, 
                               ICON_OK                  = 5,
                               ICON_MAP                 = 6,
                               ICON_MENU                = 7;
    /**
     * Holds the command icon sheet, loaded the first time set_state enters a menu state; paint
     * draws command icons only after it is set.
     */
    public static Image        icons;
    
    /**
     * The bar height used when no bar image exists for the current width. On a 1080x1920 screen it
     * is 4 + 72 = 76.
     */
    public static final int BOTTOM_BAR_HEIGHT     = 4 + ICON_HEIGHT;  

    public static final int TOUCH_MENU = 0;

    private Canvas canvas;
    
    /**
     * One shared wrapper is created on the first onDraw and then only re-pointed at each new
     * Canvas.
     */
    public static Graphics graphics;
    
    /**
     * Top edge of the touch bar, set to Utils.view_height on every paint; pointerPressed treats
     * taps at or below it as bar taps.
     */
    public static int touch_y;
    public static long step_fps_time = System.currentTimeMillis();
    public static int frames_quant   = 0,
                          fps            = 0;
    public static int mem_used = 0;
    public static int show_max_fps;
    public static int show_min_fps;

    public static int bars_height;
    public static int cheese_desk_pos;
    public static int key_cheat;
    public static int key_cheat_mister_egg;
    public static MainCanvas maincanvas;
    public static AnimatedSprite sprite_desk_def;

    /**
     * Both stay 0 until the constructor's polling loop gets a display that reports a non-zero
     * size.
     */
    public static int trueScreenWidth = 0;
    public static int trueScreenHeight = 0;

    public static int[] character = new int[6];
    /**
     * Holds 38 characters: a space at index 0, then A to Z, 0 to 9 and '!'.
     */
    public static char[] CHAR_LIST = {' ', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            '!'};
     
    /**
     * force_paint_loading sets these flags and paint_loading reads them; entering any STATE_OTHERS
     * substate clears draw_please_wait.
     */
    public boolean       draw_please_wait, draw_please_wait_blank;
    /**
     * hideNotify sets paused, and showNotify or a fire key while paused clears it; finished ends
     * the run loop.
     */
    public boolean       paused, finished; 
    
    /**
     * Milliseconds since the previous run-loop pass. Game sees at most 128, the loop clamps it to
     * 60 before sleeping, and paint turns 0 into 1.
     */
    public static       int      delta_time = 1;
    /**
     * Start time of the current timed screen: 2000 ms for the transition, 4000 ms per logo and
     * 3000 ms for the first menu load.
     */
    private long  delay;
    /**
     * Timestamp of the last logic pass. set_state and showNotify reset it so the next delta_time
     * does not include time spent loading or paused.
     */
    private long     last_logic_call;

    // STATES
    public static final int       STATE_TRANSITION        = 1 << 7,
    	   				  STATE_INGAME            = 1 << 4,
    				   	  STATE_MENU              = 1 << 5,
    				   	  STATE_OTHERS            = 1 << 6; 
    								  
    // OTHER SCREENS    
    public static final int        SUBSTATE_FIRST_INIT     = STATE_OTHERS | 0,
		                            SUBSTATE_FIRST_LOAD_LANG= STATE_OTHERS | 1,
		                            SUBSTATE_FIRST_LOAD_SND = STATE_OTHERS | 2,
		                            SUBSTATE_CNLOGO_LOAD    = STATE_OTHERS | 3,
		                            SUBSTATE_CNLOGO_SHOW    = STATE_OTHERS | 4,
		                            SUBSTATE_BOLOGO_SHOW    = STATE_OTHERS | 5, 
		                            SUBSTATE_GFLOGO_SHOW    = STATE_OTHERS | 6,
							        SUBSTATE_FIRST_MENU_LOAD  = STATE_OTHERS | 7,
                                    SUBSTATE_GAME_SPLASH      = STATE_OTHERS | 8,
    								SUBSTATE_HELP             = STATE_OTHERS | 9,
    								SUBSTATE_ABOUT            = STATE_OTHERS | 10,
    								SUBSTATE_ENTER_HIGHSCORE  = STATE_OTHERS | 11,
    		                        SUBSTATE_SHOW_HIGHSCORES  = STATE_OTHERS | 12;
    
    /**
     * Holds a STATE_* or SUBSTATE_* value. Every SUBSTATE_* is STATE_OTHERS | n, so (current_state
     * & STATE_OTHERS) != 0 picks out the "others" screens in paint, set_state and keyPressed. The logo
     * substates rely on consecutive values: CNLOGO_SHOW + 1 is BOLOGO_SHOW, then GFLOGO_SHOW, then
     * FIRST_MENU_LOAD.
     */
    public  int       current_state;
    private boolean                draw_single_frame    = false;
    /**
     * Counts the seven Utils.initialize_process steps (0 to 6), one per painted frame during
     * SUBSTATE_FIRST_INIT; from step 3 on, the screen is cleared to black first.
     */
    private int                    initialize_step      = 0;
    /**
     * Help text (string 90) or the credits, whichever set_state chose for the scrolling screen.
     */
    private String                 text_to_show;
    /**
     * Scroll position for help and about. It is passed on as v_scroll >> 1, so it moves at half
     * the rate it grows. -1 stops drawing after the end is reached, and the back key sets 4096.
     */
    private int v_scroll;
    /**
     * Turns automatic scrolling on or off; the left soft key toggles it and swaps the left icon
     * between pause and play.
     */
    private boolean play;
    /**
     * ICON_* indices that the help and about screens pass to draw_commands; set_state resets them
     * for menus and text screens.
     */
    public int left_cmd, right_cmd;

    private int[] destRgbData;
    private int[] sourceRgbData;
    private Image offImg = null;
    private Graphics offGfx = null;
    private int bbAction = 0;
    private int bbRepeat = 0;

    public final MainMIDlet midlet;

    /**
     * Credits text for the about screen. The constructor fills it, then puts the title and version
     * line in front of it.
     */
    private static String CREDITS_STRING;
    
    /** Creates a new instance of MainCanvas */
    public MainCanvas(MainMIDlet parent) {
    	   midlet = parent;
    	
    	   // Wait for window manager to report a valid display size.
    	   while(trueScreenHeight==0||trueScreenWidth==0) {
    	       try {
    	        // Polls every 500 ms and blocks the constructor until the window manager reports a
    	        // non-zero width and height; an interrupt is printed and the loop keeps waiting.
    	        Thread.sleep(500);
    	        // Retry to get screen size from window manager!
    	        Display d = MainMIDlet.midlet.getWindowManager().getDefaultDisplay(); 
    	        trueScreenWidth = d.getWidth();
    	        trueScreenHeight = d.getHeight();
    	       } catch (InterruptedException e) {
    	        e.printStackTrace();
    	       }
    	      }
    	    		
	    CREDITS_STRING = "\n\n(c) 2012 Northwind Media\nGroup, Inc\n\n"+
	    				 "A Sample Holdings Company\nAll Rights Reserved.\n\n"+
	    				 "Developed by\nBrightleaf Games\n"+
	    				 "info@brightleaf.example\n"+
	    				 "brightleaf.example\n\n" +
	    				 "PRODUCER\n"+
	    				 "Nora Lindqvist\n\n" +
	    				 "LEAD DESIGNER\n" +
	    				 "PROJECT COORDINATOR\n" +
	    				 "Tomas Berrend\n\n" +
	    				 "LEAD PROGRAMMER\n" +
	    				 "Ivo Kastner\n\n" +
	    				 "PROGRAMMING\n" +
	    				 "Ruth Delacroix\n\n" +
	    				 "ART DIRECTOR\n" +
	    				 "Olaf Brenner\n\n" +
	    				 "ART\n" +
	    				 "Mina Torvald\n" +
	    				 "Pavel Ostrow\n\n" +
	    				 "QA ANALYST\n" +
	    				 "Greta Holm\n\n" +
    		 			 "PORTING\n" +
    		 			 "Lukas Marren\n" +
    		 			 "Enzo Falcone\n\n" +
	    				 "COMPOSER\n" +
	    				 "Dara Quill\n\n" +
	    				 "LOCALIZATION\n" +
    		 			 "MANAGER\n" +
    		 			 "Sofia Renk\n\n" +
    		 			 "EXECUTIVE\n" +
    		 			 "PRODUCER\n" +
    		 			 "Hugo Varga\n\n";
    	
        String tmp;
        try {
            // A null version name leaves Utils.game_version at its prior value before it goes into
            // the credits heading.
            tmp = midlet.getVersionName();
            
            if (tmp != null) Utils.game_version = tmp;
            
            // The version has to be known here because the credits string is built once and never
            // rebuilt.
            CREDITS_STRING = "Tom & Jerry\nMouse Maze\nVersion " + Utils.game_version  + CREDITS_STRING;
            
            // A non-numeric value makes parseInt throw; the catch below then sets LANG_DEFAULT to
            // -1, which makes a first launch offer the language picker when more than one language
            // exists.
            tmp = midlet.getAppProperty("default-lang");
            
            if (tmp != null) {
                Utils.LANG_DEFAULT = Integer.parseInt(tmp);
            }
            
        } catch (Exception e) {
            Utils.Err(e);
            Utils.LANG_DEFAULT = -1;
        }
        
        // Utils gets this canvas before sizeChanged writes the screen and view metrics into Utils.
        Utils.initialize(this);
		bars_height = BOTTOM_BAR_HEIGHT;
		
        left_cmd = ICON_OK;
        right_cmd = ICON_BACK;
        maincanvas = this;
        // Fills Utils' screen and view sizes before the first frame, because every screen lays
        // itself out from them.
        sizeChanged(getWidth(), getHeight());
		// Starts the boot sequence, which paint then drives one step per frame.
		set_state(SUBSTATE_FIRST_INIT);
    }
    
    /**
     * Width and height come from the shared SurfaceView, not from the display size polled in the
     * constructor.
     */
    public int getWidth() {
    	return GameThread.surfaceView.getWidth();
    }
    
    public int getHeight() {
    	return GameThread.surfaceView.getHeight();
    }
    
    /** 
     * Draw SurfaceView
     * @param cv
     */
    protected void onDraw(Canvas cv) {
    	// Keeps the Canvas for this frame and reuses one Graphics wrapper, so paint and static
    	// helpers share the same drawing target.
    	canvas = cv;
    	if (graphics == null) {
    		graphics = new Graphics(canvas);
    	} else {
    		graphics.setCanvas(canvas);
    	}
    	paint(graphics);
    }
    
    /**
     * Unloads all sounds and writes the record store (argument true) before the process exits.
     * Setting finished also stops the run loop if it is still going.
     */
    public final void exit_game() {
        Utils.snd_unload_all();
        Utils.recordStore(true);
        
        Utils.canvas = null;
        finished = true;
        
        System.exit(0);
    }
    
    public void set_left_cmd(String cmd) {
        
    }
    
    public void set_right_cmd(String cmd) {
        
    }

    /**
     * Called from the constructor and again on every run-loop pass. It reads w<width>/tbar.png and
     * takes the bar height from it, or BOTTOM_BAR_HEIGHT when there is none. The play area is the
     * screen height minus the bar. For example, a 720x1280 screen with a 300 px bar gives a screen
     * height of 980, a half of 490, a quarter of 245 and an eighth of 122.
     */
    protected void sizeChanged(int screen_width, int screen_height) {
        Utils.screen_width  = screen_width;
        Utils.view_width    = screen_width;

        InputStream is = null;
        // When no image exists for this width, is stays null and the read loop below reads
        // nothing.
        try {
    		is = MainMIDlet.midlet.getResourceAsStream("w"+screen_width+"/tbar.png");
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
        // Reads the stream in 2024-byte chunks until read returns 0 or -1; a null stream skips the
        // loop and leaves the byte array empty.
        byte[] buffer = new byte[2024];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			for (int read; is != null && (read = is.read(buffer)) > 0;) {
				bytes.write(buffer, 0, read);
			}
			if (is != null) is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Bitmap bitmap = null;
		
		try {
			// BitmapFactory.decodeByteArray returns null for empty or undecodable bytes, so a
			// missing image ends up as bitmap == null.
			bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
		} catch (Exception e) {

		}
		
		// A width without a bar image keeps BOTTOM_BAR_HEIGHT for the bar, which paint then fills
		// black.
		int touchbar_height = bitmap == null ? BOTTOM_BAR_HEIGHT : bitmap.getHeight();
		 
		// Replaced on every call, so the bar image always matches the latest width; paint reloads
		// it from resources while it is null.
		touchbar_image = bitmap == null ? null : Image.loadImage(bitmap);
		
		// The touch bar takes the bottom of the screen.
    	int height = screen_height - touchbar_height;
    	
        // View and screen metrics are kept equal; the halves, quarters and eighths use shifts, so
        // odd sizes round down (981 >> 1 = 490).
        Utils.screen_height = height;
        Utils.view_height   = height;
        Utils.view_width_half = Utils.screen_width_half      = screen_width >> 1;
        Utils.view_height_half = Utils.screen_height_half     = height >> 1;
        Utils.view_width_quarter = Utils.screen_width_quarter   = screen_width >> 2;
        Utils.view_height_quarter = Utils.screen_height_quarter  = height >> 2;
        Utils.view_width_eighth = Utils.screen_width_eighth    = screen_width >> 3;
        Utils.view_height_eighth = Utils.screen_height_eighth   = height >> 3;
    }

    /**
     * Resuming resets last_logic_call so the first delta_time does not include the time spent
     * hidden. Menu, help and about restart track 0, and a game in state 2 restarts
     * Game.current_music. Clearing paint_it lets the run loop schedule a new frame right away.
     */
    protected void showNotify() {
        paused = false;
        
        last_logic_call = System.currentTimeMillis();
        
        if (Utils.game_sound &&
        		(current_state == STATE_MENU || current_state == SUBSTATE_HELP || current_state == SUBSTATE_ABOUT)) {
        	// Start menu music.
        	Utils.snd_play(0, true);
        } else if (Utils.game_sound && Game.state_current == 2) {
        	Utils.snd_play(Game.current_music, true);
        } 
        
        paint_it = false;
    }

    /**
     * Stops all sound and marks the canvas paused. A game in state 1 is moved to state 2, and the
     * last key is cleared so no direction stays held.
     */
    protected void hideNotify() {
        Utils.snd_stop_all();
        
        paused = true;
        
        if (game != null && Game.state_current == 1) {
            game.set_state((byte) 2);
        }
        Game.last_key_pressed = 0;
    }
    
    public static int touchState = -1;
    
    /**
     * Tap areas registered by the selection screens. keyPressed and a confirmed tap clear the
     * list, and the screen adds its buttons again on its next paint while the list is empty.
     */
    public static Vector<TouchButtons> touchButtons = new Vector<>();
    public static Vector<TouchButtons> touchSoftButtons = new Vector<>();
    /**
     * Type value of the highlighted touch entry, or -1 when none is highlighted; the language and
     * sound screens keep it equal to cursor_pos.
     */
    public static int Touch_selected = -1;
    /**
     * trimToSize after each add keeps the backing array exactly as large as the number of buttons.
     */
    public static void addTouchButton(int xpos, int ypos, int width, int height, int action, int type, int current) {
    	touchButtons.addElement(  new TouchButtons( xpos, ypos, width, height, action, type, current));
    	touchButtons.trimToSize();
    }
    
    public static void addTouchSoftButton(int xpos, int ypos, int width, int height, int action, int type, int current) {
    	touchSoftButtons.addElement(  new TouchButtons( xpos, ypos, width, height, action, type, current));
    	touchSoftButtons.trimToSize();
    }
    
    /**
     * Draws every touch button first and every soft button after, so soft buttons appear on top
     * where they overlap.
     */
    public static void touchpaint(Graphics g) {

    	for (int i = 0; i < touchButtons.size(); i++) {

    		touchButtons.elementAt(i).paint(g);


    	}

    	for (int i = 0; i < touchSoftButtons.size(); i++) {

    		touchSoftButtons.elementAt(i).paint(g);


    	}
    }
   
    /**
     * rect is {x, y, width, height}, and both edges count as inside: {10, 20, 30, 40} accepts x
     * from 10 to 40 and y from 20 to 60.
     */
    public static boolean isInsideRect(int[] rect, int x, int y) {
     return(x >= rect[0] && x <= rect[0] + rect[2] &&
            y >= rect[1] && y <= rect[1] + rect[3]);
    } 
    
    /**
     * Runs until finished is set; any exception other than an interrupted sleep ends the loop as a
     * RuntimeException.
     */
    public final void run() {
        try{
        while (!finished) {
        	// Resizing on each pass keeps the layout and bar image in step with the surface
        	// whenever it changes size.
        	sizeChanged(getWidth(), getHeight());
            
            long now = System.currentTimeMillis();
            
            // Milliseconds since the previous pass, taken before any clamping.
            delta_time = (int) (now - last_logic_call);
            
            last_logic_call = now;
            
            // Logic runs only after paint has used the previous frame and cleared paint_it. When
            // not paused, the game advances once, sound is serviced, and a repaint is requested.
            if(!paint_it) {
                if(!paused) {
                    if (current_state == STATE_INGAME && game != null) {
                    	// Caps each game step at 128 ms, so a long stall moves the game at most
                    	// that far in one step.
                    	if (delta_time > 128) delta_time = 128;
                    	game.process(delta_time);
                    }
                }
                Utils.snd_process();
                paint_it = true;
                GameThread.requestRepaint(this);
                GameThread.yield();
            }
            try {
            	// Aims for about 50 ms per pass. A delta of 20 sleeps 30 ms and a delta of 2
            	// sleeps 48 ms, while anything from 45 up, clamped to 60, sleeps only 5 ms.
            	// Because delta_time is shared, the clamped value is what other code reads until
            	// the next pass.
            	if (delta_time > 60) delta_time = 60;
                if (delta_time < 45) {
                	GameThread.sleep(Math.max(5, 50 - delta_time));
                } else {
                	GameThread.sleep(5);
                }
            }catch (InterruptedException ex) {
                Utils.Err(ex);
            }
        }
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }
    }
    
    /**
     * Set by run when a new frame is wanted, and cleared by paint after drawing it or by set_state
     * to ask for a fresh one.
     */
    private boolean       paint_it;
    /**
     * The action from the last keyPressed. Fire (12) confirms the language and sound screens, and
     * fire or down speeds up help scrolling. keyReleased and set_state reset it to 0.
     */
    private int actionKey;
    
    public final void paint(Graphics g) {
    	 // Each frame starts with no command icons, so only screens that call draw_commands during
    	 // this paint show them.
    	 Drawright = -1;
    	 Drawleft = -1;

        // Screen content is drawn only for a frame that run requested; the touch bar below is
        // drawn on every paint.
        if (paint_it) {

            // Shows a dialog with string 46 on the styled background; after 2000 ms from
            // set_state, the game state starts.
            if ( (current_state == STATE_TRANSITION)) {
                Game.draw_back_style(g, 0x678F, sprite_desk_def);
                Game.draw_dialog_box(g, Game.TILE_SIZE_HALF, Utils.view_height_half - Utils.FONT_HEIGHT_SMALL * 3, Utils.view_width - Game.TILE_SIZE, Utils.FONT_HEIGHT_SMALL * 6);
                Utils.set_font_size(Utils.FONT_SIZE_SMALL);
                Utils.draw_fixed_string(g, Utils.lang_get(46), Game.TILE_SIZE_HALF, Utils.view_height_half, Utils.view_width - Game.TILE_SIZE, Graphics.HCENTER | Graphics.BOTTOM);
                Utils.set_font_size(Utils.FONT_SIZE_DEFAULT);
                if ( (System.currentTimeMillis() - delay) > 2000) {
                    set_state(STATE_INGAME);
                }
            } else if(current_state == STATE_INGAME) {
                game.paint(g);
            } else if ( (current_state == STATE_MENU) || (current_state == SUBSTATE_ENTER_HIGHSCORE) || (current_state == SUBSTATE_SHOW_HIGHSCORES)) {
                menu.paint_main_menu(g);
            } else if((current_state & STATE_OTHERS) != 0) {
                
                // Each frame runs one initialisation step. After the seventh, a first launch goes
                // to the language or sound choice and later launches go straight to the logos.
                if(current_state == SUBSTATE_FIRST_INIT ){
                
                    if(initialize_step > 2) Utils.paint_with(g, 0);
                
                    if(initialize_step < 7) { 
                        Utils.initialize_process(initialize_step); 
                        initialize_step++;
                    } else if(Utils.game_first_launch){
                        cursor_pos = 0;
                        
                        // The language picker appears only when there are at least two languages
                        // and no valid default came from the app property.
                        if (Utils.lang_count > 1 && Utils.LANG_DEFAULT < 0) {
                            set_state(SUBSTATE_FIRST_LOAD_LANG);
                        } else {
                            set_state(SUBSTATE_FIRST_LOAD_SND);
                        }
                    } else { 
                        set_state(SUBSTATE_CNLOGO_LOAD);
                    }
                } else {
                    paint_others(g);
                }
            }
            
            paint_it = false;
        }
        
        // Keeps delta_time from being 0, since it is used as a divisor and a rate elsewhere.
        if (delta_time == 0) delta_time = 1;
        
        touch_y = Utils.view_height;
        
        // The clip covers the full surface height so the bar can be drawn below the play area.
        g.setClip(0, 0, Utils.view_width, getHeight());
        
        // Draws the normal bar, then limits the clip to the pressed key and draws the pressed
        // image over it, so only that key looks pressed. Each known width has its own rectangles,
        // which match the tap rectangles in pointerPressed for the same width; with nothing
        // pressed, the clip is a 1x1 pixel. Other widths scale from density: at 1.5, OK becomes
        // (10, touch_y + 15, 130, 61).
        if (touchbar_image != null && touchbar_image2 != null) {
        	int width = touchbar_image.getWidth();
			g.drawImage(touchbar_image, 0, touch_y, 0);
			
			// Clip the pressed image to the area of the pressed key.
			if (width == 800) {
				   // OK
					if (press_lsk) {
						g.setClip(30, touch_y + 33, 189, 97);
					// LEFT
					} else if (press_left) {
						g.setClip(165, touch_y + 144, 130, 146);
					// DOWN
					} else if (press_down) {
						g.setClip(303, touch_y + 159, 194, 122);
					// RIGHT
					} else if (press_right) {
						g.setClip(511, touch_y + 142, 123, 148);
					// UP
					} else if (press_up) {
						g.setClip(298, touch_y + 17, 210, 121);
					// BACK
					} else if (press_rsk) {
						g.setClip(593, touch_y + 31, 192, 101);
					} else if (press_fire) {
						g.setClip(641, touch_y + 159, 121, 140);
					} else {
						g.setClip(0,0,1,1);
					}
			} else if (width == 540) {
				  if (press_lsk) {
					  g.setClip(21, touch_y + 23, 145, 77);
				  } else if (press_left) {
					g.setClip(90, touch_y + 108, 95, 108);
				  } else if (press_down) {
					g.setClip(195, touch_y + 122, 149, 87);
				  } else if (press_right) {
					g.setClip(356, touch_y + 108, 95, 108);
				  } else if (press_up) {
					g.setClip(195, touch_y + 15, 149, 87);
				  } else if (press_rsk) {
					g.setClip(383, touch_y + 23, 145, 77);
				  } else if (press_fire) {
					g.setClip(450, touch_y + 119, 90, 97);
				  } else {
					g.setClip(0,0,1,1);
				  }
			} else if (width == 1080) {
				// OK
				  if (press_lsk) {
					  g.setClip(42, touch_y + 46, 290, 155);
				  // LEFT
				  } else if (press_left) {
					g.setClip(180, touch_y + 217, 191, 217);
				  // DOWN
				  } else if (press_down) {
					g.setClip(391, touch_y + 244, 299, 175);
				  // RIGHT
				  } else if (press_right) {
					g.setClip(713, touch_y + 217, 191, 217);
				  // UP
				  } else if (press_up) {
					g.setClip(391, touch_y + 30, 299, 175);
				  // BACK
				  } else if (press_rsk) {
					g.setClip(766, touch_y + 46, 290, 155);
				  } else if (press_fire) {
					g.setClip(900, touch_y + 239, 180, 194);
				  } else {
					g.setClip(0,0,1,1);
				  }
				   
			} else if (width == 1600) {
				// OK
				  if (press_lsk) {
					  g.setClip(65, touch_y + 71, 425, 222);
				  // LEFT
				  } else if (press_left) {
					g.setClip(272, touch_y + 316, 288, 316);
				  // DOWN
				  } else if (press_down) {
					g.setClip(586, touch_y + 359, 430, 260);
				  // RIGHT
				  } else if (press_right) {
					g.setClip(1046, touch_y + 325, 274, 312);
				  // UP
				  } else if (press_up) {
					g.setClip(582, touch_y + 33, 439, 253);
				  // BACK
				  } else if (press_rsk) {
					g.setClip(1138, touch_y + 71, 431, 222);
				  } else if (press_fire) {
					g.setClip(1339, touch_y + 361, 256, 278);
				  } else {
					g.setClip(0,0,1,1);
				  }
				   
			} else if (width == 600) {
				// OK
				  if (press_lsk) {
					  g.setClip(22, touch_y + 26, 159, 83);
				  // LEFT
				  } else if (press_left) {
					g.setClip(98, touch_y + 118, 115, 123);
				  // DOWN
				  } else if (press_down) {
					g.setClip(221, touch_y + 135, 161, 95);
				  // RIGHT
				  } else if (press_right) {
					g.setClip(393, touch_y + 122, 103, 119);
				  // UP
				  } else if (press_up) {
					g.setClip(223, touch_y + 18, 160, 92);
				  // BACK
				  } else if (press_rsk) {
					g.setClip(426, touch_y + 26, 160, 83);
				  } else if (press_fire) {
					g.setClip(501, touch_y + 134, 95, 105);
				  } else {
					g.setClip(0,0,1,1);
				  }
				   
			} else if (width == 1200) {
				// OK
				  if (press_lsk) {
					  g.setClip(45, touch_y + 52, 319, 166);
				// LEFT
				  } else if (press_left) {
					g.setClip(197, touch_y + 237, 231, 246);
				// DOWN
				  } else if (press_down) {
					g.setClip(443, touch_y + 271, 323, 191);
				// RIGHT
				  } else if (press_right) {
					g.setClip(787, touch_y + 244, 207, 238);
				// UP
				  } else if (press_up) {
					g.setClip(446, touch_y + 37, 320, 184);
				// BACK
				  } else if (press_rsk) {
					g.setClip(853, touch_y + 53, 320, 166);
				  } else if (press_fire) {
					g.setClip(1003, touch_y + 269, 190, 210);
				  } else {
					g.setClip(0,0,1,1);
				  }
			} else if (width == 720) {

				// OK
				if (press_lsk) {
					g.setClip(25, touch_y + 28, 193, 98);
				// LEFT
				} else if (press_left) {
					g.setClip(126, touch_y + 135, 125, 151);
				// DOWN
				} else if (press_down) {
					g.setClip(263, touch_y + 141, 196, 137);
				// RIGHT
				} else if (press_right) {
					g.setClip(468, touch_y + 140, 121, 145);
				// UP
				} else if (press_up) {
					g.setClip(254, touch_y + 26, 206, 108);
				// BACK
				} else if (press_rsk) {
					g.setClip(506, touch_y + 26, 194, 98);
				} else if (press_fire) {
					g.setClip(598, touch_y + 159, 122, 126);
				} else {
					g.setClip(0,0,1,1); 
				}
			} else {
                // OK
                if (press_lsk) {
                    g.setClip(10, touch_y + (int)(10*midlet.Density), (int)(87*midlet.Density), (int)(41*midlet.Density));
                    // LEFT
                } else if (press_left) {
                    g.setClip((int)(55*midlet.Density), touch_y + (int)(62*midlet.Density),(int)(63*midlet.Density), (int)(66*midlet.Density));
                    // DOWN
                } else if (press_down) {
                    g.setClip((int)(118*midlet.Density), touch_y + (int)(62*midlet.Density), (int)(85*midlet.Density), (int)(66*midlet.Density));
                    // RIGHT
                } else if (press_right) {
                    g.setClip((int)(203*midlet.Density), touch_y + (int)(62*midlet.Density), (int)(63*midlet.Density), (int)(66*midlet.Density));
                    // UP
                } else if (press_up) {
                    g.setClip((int)(118*midlet.Density), touch_y, (int)(85*midlet.Density), (int)(62*midlet.Density));
                    // BACK
                } else if (press_rsk) {
                    g.setClip((int)(227*midlet.Density), touch_y + (int)(10*midlet.Density), (int)(85*midlet.Density), (int)(41*midlet.Density));
                } else if (press_fire) {
                    g.setClip((int)(266*midlet.Density), touch_y + (int)(68*midlet.Density), (int)(54*midlet.Density), (int)(58*midlet.Density));
                } else {
                    g.setClip(0,0,1,1);
                }
            }
			
			// The pressed image lands only inside the clip chosen above.
			g.drawImage(touchbar_image2, 0, touch_y, 0);
        	
    	} else {
	        // With no bar images, the area below touch_y is filled black. TBAR and TBAR_P are then
	        // requested, and any failure is ignored so the next paint tries again.
	        g.setColor(0x000000);
	        g.fillRect(0, touch_y, Utils.view_width, getHeight() - touch_y + 1);
	        
	        try {
	        	touchbar_image = Utils.load_image("TBAR", 0);
	        	touchbar_image2= Utils.load_image("TBAR_P", 0);
	        } catch (Throwable exception) {}
	        
    	}
        
        // Centres the left and right command icons on points set per bar width. At width 800 with
        // a 40 px icon, the left icon starts at x = 117 - 20 = 97. Other widths scale from
        // density: at 2.0, 80 / 0.75 = 106, so x = 106 - 20 = 86.
        if (icons != null) {
        	int width = touchbar_image.getWidth();
        	
        	g.setClip(0, 0, Utils.view_width, getHeight());
        	
			if (width == 800) {
				
				// LEFT click
				if (Drawleft >= 0) draw_icon(g, Drawleft, 117 - ICON_WIDTH / 2, touch_y + (75 - ICON_HEIGHT / 2));
				
				// RIGHT click
				if (Drawright >= 0) draw_icon(g, Drawright, 684 - ICON_WIDTH / 2, touch_y + (75 - ICON_HEIGHT / 2));
				
			} else if (width == 1600) {
				
				// LEFT click
				if (Drawleft >= 0) draw_icon(g, Drawleft, 266 - ICON_WIDTH / 2, touch_y + (167 - ICON_HEIGHT / 2));
				
				// RIGHT click
				if (Drawright >= 0) draw_icon(g, Drawright, 1344 - ICON_WIDTH / 2, touch_y + (167 - ICON_HEIGHT / 2));
				
			} else if (width == 600) {
				
				// LEFT click
				if (Drawleft >= 0) draw_icon(g, Drawleft, 98 - ICON_WIDTH / 2, touch_y + (62 - ICON_HEIGHT / 2));
				
				// RIGHT click
				if (Drawright >= 0) draw_icon(g, Drawright, 502 - ICON_WIDTH / 2, touch_y + (62 - ICON_HEIGHT / 2));
				
			} else if (width == 1200) {
				
				// LEFT click
				if (Drawleft >= 0) draw_icon(g, Drawleft, 196 - ICON_WIDTH / 2, touch_y + (124 - ICON_HEIGHT / 2));
				
				// RIGHT click
				if (Drawright >= 0) draw_icon(g, Drawright, 1004 - ICON_WIDTH / 2, touch_y + (124 - ICON_HEIGHT / 2));
				
			} else if (width == 720) {
				
				// LEFT click
				if (Drawleft >= 0) draw_icon(g, Drawleft, 117 - ICON_WIDTH / 2, touch_y + (75 - ICON_HEIGHT / 2));
				
				// RIGHT click
				if (Drawright >= 0) draw_icon(g, Drawright, 604 - ICON_WIDTH / 2, touch_y + (75 - ICON_HEIGHT / 2));
				
			} else if (width == 540) {
				
				// LEFT click
				if (Drawleft >= 0) draw_icon(g, Drawleft, 90 - ICON_WIDTH / 2, touch_y + (56 - ICON_HEIGHT / 2));
				
				// RIGHT click
				if (Drawright >= 0) draw_icon(g, Drawright, 453 - ICON_WIDTH / 2, touch_y + (56 - ICON_HEIGHT / 2));
				
			} else if (width == 1080) {
				
				// LEFT click
				if (Drawleft >= 0) draw_icon(g, Drawleft, 181 - ICON_WIDTH / 2, touch_y + (112 - ICON_HEIGHT / 2));
				
				// RIGHT click
				if (Drawright >= 0) draw_icon(g, Drawright, 907 - ICON_WIDTH / 2, touch_y + (112 - ICON_HEIGHT / 2));
				
			} else {
				
				// LEFT click
				if (Drawleft >= 0) draw_icon(g, Drawleft, (int)(80 / (1.5f/midlet.Density)) - ICON_WIDTH / 2, touch_y + ((int)(50 / (1.5f/midlet.Density)) - ICON_HEIGHT / 2));
				
				// RIGHT click
				if (Drawright >= 0) draw_icon(g, Drawright, (int)(403 / (1.5f/midlet.Density)) - ICON_WIDTH / 2, touch_y + ((int)(50 / (1.5f/midlet.Density)) - ICON_HEIGHT / 2));
				
			}
        }
	}
    
    /**
     * Draws the timed logos, the first menu load, the first-launch choices and the scrolling text
     * screens; nothing is drawn while paused.
     */
    public final void paint_others(Graphics g) {
        if (!paused) {
            switch (current_state) {
                // Each logo stays 4000 ms on a white or black fill, then set_state(current_state +
                // 1) moves on. This depends on the substate values being consecutive, so the third
                // logo leads to SUBSTATE_FIRST_MENU_LOAD.
                case SUBSTATE_CNLOGO_SHOW:
                case SUBSTATE_BOLOGO_SHOW:
                case SUBSTATE_GFLOGO_SHOW:
                    Image img = bg_image;
                    int color = 0xFFFFFF;
                    
                    if (current_state == SUBSTATE_BOLOGO_SHOW) {
                        img = bg_image1;
                        color = 0xFFFFFF;
                    } else if (current_state == SUBSTATE_GFLOGO_SHOW) {
                        img = bg_image2;
                        color = 0;
                    }
                    
                    Utils.paint_with(g, color);

                    // Centres the image using halved sizes, e.g. a 400x200 logo on a 720 wide view
                    // starts at x = 360 - 200 = 160.
                    g.drawImage(img, Utils.view_width_half - (img.getWidth() >> 1), Utils.view_height_half   - (img.getHeight() >> 1), 0);
                    
                    if ((System.currentTimeMillis() - delay) > (4000)) {
                        Utils.System_gc();
                        delay = System.currentTimeMillis();
                        set_state(current_state + 1);
                    }
                break;

                // The first pass loads the desk sprite and restarts the timer, so the 3000 ms wait
                // counts from the end of loading; after that, the menu opens.
                case SUBSTATE_FIRST_MENU_LOAD:
                    if (sprite_desk_def == null) {
                        delay = System.currentTimeMillis();
                        sprite_desk_def = new AnimatedSprite( Utils.PNG_DESK, Utils.load_image(Utils.PNG_DESK, 0) );
                    }

                    if (System.currentTimeMillis() - delay > 3000) {
                        draw_single_frame = true;
                        set_state(current_state == SUBSTATE_FIRST_MENU_LOAD ? STATE_MENU : current_state + 1);

                        if (current_state == SUBSTATE_GFLOGO_SHOW && Utils.game_sound) {
                            Utils.snd_play(1, false);
                        }
                    }
                break;

                // Picks the asset folder: "huge" when the screen is taller than 1700, "high" for
                // density above 1 or density 1 taller than 975, otherwise "mid". It loads the
                // three logos, loads the menu backgrounds if absent, and runs init step 10 before
                // the first logo shows.
                case SUBSTATE_CNLOGO_LOAD:
                    String folder = "mid";
                    if (MainMIDlet.Screen_height > 1700) {
                        folder = "huge";
                    } else if (MainMIDlet.midlet.Density > 1.0f) {
                        folder = "high";
                    } else if (MainMIDlet.midlet.Density == 1.0f && MainMIDlet.Screen_height > 975) {
                        folder = "high";
                    }
                    bg_image = Image.createImage(folder + "/logc.png");
                    bg_image1 = Image.createImage(folder + "/logb.png");
                    bg_image2 = Image.createImage(folder + "/logo.png");

                    if (Menu.bg_image2 == null){
                        Menu.bg_image2 = Utils.load_image(Utils.PNG_BACK + "1", 1);
                    }
                    if (Menu.bg_image == null){
                        Menu.bg_image  = Utils.load_image(Utils.PNG_BACK, 0);
                    }
                    Utils.initialize_process(10);
                    set_state(SUBSTATE_CNLOGO_SHOW);
                break;

                // Until fire arrives in actionKey, it draws the list and marks the selected row
                // with angle brackets. A touch selection takes priority over cursor_pos, and with
                // no touch selection, the cursor is copied into Touch_selected. Buttons are added
                // only when the list is empty, which happens again after every key press.
                case SUBSTATE_FIRST_LOAD_LANG:
                	if (actionKey != 12) {
                		boolean isEmpty = false;
                		if (touchButtons.size() == 0) {
                			isEmpty = true;
                		}
                		
                		if (Touch_selected != -1) {
                			cursor_pos = Touch_selected;
                		} else {
                			Touch_selected = cursor_pos;
                		}
                		// draw background
                		Utils.paint_with(g, 0);
                		
                		// draw all languages
                		for ( int i = 0 ; i < Utils.lang_count ; i++ ) {
                			// Rows are two small font heights apart and centred on the view. With
                			// 5 languages and a font height of 20, the first row sits at half - 80
                			// and the rest follow every 40 px. Language names are strings 31
                			// onward.
                			Utils.draw_string(g, ((cursor_pos == i)? "<":"") + Utils.lang_get(i + 31) + ((cursor_pos == i)? ">":""), Utils.view_width_half, Utils.view_height_half - ((Utils.lang_count >> 1) * (Utils.FONT_HEIGHT_SMALL * 2)) + (Utils.FONT_HEIGHT_SMALL * 2) * i, Graphics.HCENTER);
                			if (isEmpty) {
                				// Registered with action 0 and type i, so a second tap on the
                				// highlighted row confirms it in pointerPressed.
                				addTouchButton( 0, Utils.view_height_half - ((Utils.lang_count >> 1) * (Utils.FONT_HEIGHT_SMALL * 2)) + (Utils.FONT_HEIGHT_SMALL * 2) * i - (Utils.FONT_HEIGHT_SMALL/2), Utils.view_width -1 , (Utils.FONT_HEIGHT_SMALL * 2), 0, i, cursor_pos);
                			}
                		}
                		draw_commands(g, ICON_OK, -1);
                	} else {
                		// Fire sets and loads the chosen language and resets the cursor for the
                		// sound screen that follows.
                		Utils.game_lang = cursor_pos;
                		Utils.lang_init(cursor_pos);
                		cursor_pos = 0;
                		set_state(SUBSTATE_FIRST_LOAD_SND);
                	}
                break;

                // Works like the language screen, with two rows: index 0 (string 27) turns sound
                // on and index 1 (string 28) turns it off.
                case SUBSTATE_FIRST_LOAD_SND:
                	if (actionKey != 12) {
                		boolean isEmpty = false;
                		if (touchButtons.size() == 0) {
                			isEmpty = true;
                		}
                		
                		if (Touch_selected != -1) {
                			cursor_pos = Touch_selected;
                		} else {
                			Touch_selected = cursor_pos;
                		}
                		
                		// draw background
                		Utils.paint_with(g, 0);
                		Utils.draw_string(g, ((cursor_pos == 0)? "<":"") + Utils.lang_get(27) + ((cursor_pos == 0)? ">":""), Utils.view_width_half, Utils.view_height_half - (Utils.FONT_HEIGHT_SMALL / 2 + 10), Graphics.HCENTER);
                		Utils.draw_string(g, ((cursor_pos == 1)? "<":"") + Utils.lang_get(28) + ((cursor_pos == 1)? ">":""), Utils.view_width_half, Utils.view_height_half + (Utils.FONT_HEIGHT_SMALL / 2 + 10), Graphics.HCENTER);
                		if (isEmpty) {
                			addTouchButton( 0, Utils.view_height_half - (Utils.FONT_HEIGHT_SMALL + 10), Utils.view_width -1 , (Utils.FONT_HEIGHT_SMALL * 2), 0, 0, cursor_pos);
                			addTouchButton( 0, Utils.view_height_half + 10, Utils.view_width -1 , (Utils.FONT_HEIGHT_SMALL * 2), 0, 1, cursor_pos);
                		}
                		draw_commands(g, ICON_OK, -1);
                	} else {
                		// Both choices are saved to the record store before the logos load; the
                		// sound-on path also draws the loading message on a blank screen.
                		if (cursor_pos == 0) {
                			Utils.game_sound = true;
                			Utils.recordStore(true);
                			force_paint_loading(true);
                			paint_loading(g);
                			set_state(SUBSTATE_CNLOGO_LOAD);
                		} else {
                			Utils.game_sound = false;
                			Utils.recordStore(true);
                			set_state(SUBSTATE_CNLOGO_LOAD);
                		}
                	}
                break;

                // Draws the text over the menu background and scrolls it while play is set. At a
                // delta of 50, fire or down adds 12 per frame, while otherwise it adds max(2, 2) =
                // 2.
                case SUBSTATE_HELP:
                case SUBSTATE_ABOUT:
                	Utils.set_font_size(Utils.FONT_SIZE_SMALL);
                	
        			g.setClip(0, 0, Utils.view_width, Utils.view_height);
        			g.drawImage(Menu.bg_image2, 0, 0, 0);
        			if (text_to_show != null && v_scroll >= 0) {
        				
        				if (play) {
        					// Fire or down scrolls faster.
        					if (actionKey == 12 || actionKey == 15) {
        						v_scroll += Math.max(delta_time / 4, 2);
        					} else {
        						v_scroll += Math.max(delta_time / 20, 2);
        					}
        				}
        				
        				int add = 20;
        				// When this call returns true, the menu is rebuilt on page 0 if
        				// Menu.back_to_menu is set, or page 3 otherwise. current_state is assigned
        				// directly rather than through set_state, so the menu object and music
        				// stay as they are, and v_scroll becomes -1 so the text is not drawn
        				// again.
        				if (Utils.draw_multiline_string(g, text_to_show,5,INIT_HEIGHT_MENU_TEXT + add,Utils.view_width-5, Utils.view_height - INIT_HEIGHT_MENU_TEXT - bars_height - 1 - add, v_scroll >> 1, Graphics.HCENTER)) {
        					paint_loading(g);
        					menu.main_menu_initialize(Menu.back_to_menu ? 0 : 3);
        					current_state = STATE_MENU;
        					v_scroll = -1;
        				} 
        			}
        			
        			draw_commands(g, left_cmd, right_cmd);
                break;

                default:
                break;
            }
        }
    }
    
    /**
     * Top offset of the scrolling text: 320 on 1080x1920 or density 1.5 or more taller than 1700,
     * 160 for density 1 taller than 975 or any other density above 1, otherwise 100.
     */
    public static final int      INIT_HEIGHT_MENU_TEXT   = MainMIDlet.Screen_height == 1920 && MainMIDlet.Screen_width == 1080 ? 320:(MainMIDlet.midlet.Density >= 1.5f || MainMIDlet.midlet.Density == 2.0f) && MainMIDlet.Screen_height >1700?320:MainMIDlet.midlet.Density == 1f && MainMIDlet.Screen_height > 975?160:MainMIDlet.midlet.Density > 1f?160:100;
    private boolean           n95quit = false;


    
    /**
     * Clips to one icon cell and shifts the sheet so that cell lands at (x, y). For example,
     * ICON_BACK (4) is column 0, row 2, so the sheet is drawn at y - 2 * ICON_HEIGHT.
     */
    public final void draw_icon(Graphics g, int icon_type, int x, int y) {
        g.setClip(x, y, ICON_WIDTH, ICON_HEIGHT);
        g.drawImage(icons, x - ((icon_type & 0x01) * ICON_WIDTH), y - ((icon_type >> 1) * ICON_HEIGHT), 0);
    }

    /**
     * Draws nothing unless force_paint_loading was called since the last STATE_OTHERS change; with
     * blank set, it clears to black first.
     */
    public final void paint_loading(Graphics g) {
        if (!draw_please_wait) return;
        if (draw_please_wait_blank) Utils.paint_with(g, 0);
        Utils.draw_string(g, Utils.lang_get(13), Utils.view_width_half, Utils.view_height_half, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    public final void force_paint_loading(boolean blank) {
        draw_please_wait = true;
        draw_please_wait_blank = blank;
    }
    
    private Image touchbar_image;
    private Image touchbar_image2;
    
	
    /**
     * The branches compare against the previous current_state, which is only replaced at the end.
     * Entering play frees the menu and builds a new Game. Entering a menu state frees the Game and
     * creates or re-initialises the Menu on the right page. The other states start timers or set
     * up the scrolling text.
     */
    public final void set_state(int state) {
    	
        int menu_page = 3;

        if (current_state < SUBSTATE_CNLOGO_LOAD && current_state > SUBSTATE_GFLOGO_SHOW && current_state != STATE_TRANSITION) {
            force_paint_loading(false);
        }

        // All sound stops before play. The menu and bg_image are dropped, the old Game is cleared,
        // and garbage collection is requested before the new Game is built.
        if (state == STATE_INGAME) {
            // Enter ingame state.            
            Utils.snd_stop_all();

            if (menu != null) {
                menu.unload_menu();
                menu = null;
                bg_image = null;
            }

            game = null;

            Utils.System_gc();
            game = new Game(this);

        }else if ((state == STATE_MENU) || (state == SUBSTATE_ENTER_HIGHSCORE) || (state == SUBSTATE_SHOW_HIGHSCORES)) {

            game = null;
            Utils.System_gc();

            if (state == STATE_MENU) {
                // The menu opens on page 3 when coming from the first load and page 4 otherwise;
                // entering a high score uses page 1, and showing the high scores uses page 4.
                menu_page = (  (current_state  == SUBSTATE_FIRST_MENU_LOAD) ? 3 : 4);
            } else if (state  == SUBSTATE_ENTER_HIGHSCORE) {
                menu_page = 1;
            } else {
                menu_page = 4;
            }

            try {

            	// Uses the same folder rule as SUBSTATE_CNLOGO_LOAD, so icons match the logo
            	// resolution.
            	String folder = "mid";
                if (MainMIDlet.Screen_height > 1700)
                    folder = "huge";
                else if (MainMIDlet.midlet.Density > 1.0f)
                    folder = "high";
                else if (MainMIDlet.midlet.Density == 1.0f && MainMIDlet.Screen_height > 975)
                    folder = "high";
                if(icons == null) {
                	// The command sheet goes into both icons and bg_image and is loaded once;
                	// later menu entries keep it.
                	icons = bg_image = Image.createImage(folder + "/cmnd.png");
                }
                
                if (menu == null) {
                    menu = new Menu(this, menu_page);

                    if (Utils.game_sound) {
                        Utils.snd_play(0, true);
                    }

                } else {
                    menu.main_menu_initialize(menu_page);
                }
                
                if (Utils.game_sound) {
                    Utils.snd_play(0, true);
                }
            } catch (Exception e) {
                Utils.Err(e);
            }
            // Menus always show OK on the left and back on the right.
            left_cmd = ICON_OK;
            right_cmd = ICON_BACK;
        } else if(state == STATE_TRANSITION) {
            // Starts the 2000 ms count that paint checks before entering play.
            delay = System.currentTimeMillis();
        } else if((state & STATE_OTHERS) != 0) {
            // Every other screen restarts the timer and hides any pending loading message.
            delay = System.currentTimeMillis();
            draw_please_wait = false;
            if (state == SUBSTATE_CNLOGO_LOAD) {
                delay = System.currentTimeMillis();
            }
            
            // Text screens show pause and back, start scrolling from the top, and pass
            // Game.sprite_items to Utils for display. A splash screen creates a menu at page 3 if
            // none exists.
            if (state == SUBSTATE_GAME_SPLASH || state == SUBSTATE_HELP || state == SUBSTATE_ABOUT) {
                if (menu == null) {
                    if (state == SUBSTATE_GAME_SPLASH) {
                        menu = new Menu(this, 3);
                    }
                }
                String str = null;
                if (state == SUBSTATE_HELP) {
                	str = Utils.lang_get(90);
                } else if (state == SUBSTATE_ABOUT) {
                	str = CREDITS_STRING;
                }
                
                text_to_show = str;
                
                left_cmd = ICON_PAUSE;
                right_cmd = ICON_BACK;
                v_scroll = 0;
                play = true;
                Utils.set_animated_sprite_to_show(Game.sprite_items);
            }
            
            v_scroll = 0;
            
        } 
        
        // Resetting last_logic_call stops the next delta_time from counting load time. Clearing
        // actionKey keeps the key that triggered this change from also confirming the new screen,
        // and clearing paint_it makes run schedule a fresh frame.
        last_logic_call = System.currentTimeMillis();
        current_state = state;
        actionKey = 0;
        paint_it = false;
    }
    
    /**
     * Selected row on the language and sound screens, kept in range by keyPressed.
     */
    public static int                    cursor_pos      = 0;
    
    private Image bg_image,bg_image1,bg_image2,bg_image3;
    /**The main menu object*/
    public Menu                    menu;
    public Game                    game;
    
	/**
	 * ICON_* index drawn at the right end of the bar, or -1 for none; paint resets it every frame.
	 */
	int Drawright = -1;
    
	/**
	 * Same as Drawright, for the left end.
	 */
	int Drawleft = -1;

    /**
     * Last key code received; keyPressed records it even when the press is ignored, and
     * keyReleased clears it.
     */
    public static int keyLast;
    
    /**
     * Set by pointerPressed for the bar key that was hit and all cleared by pointerReleased; paint
     * uses them to pick the highlight clip.
     */
    boolean press_up = false, 
            press_left = false,
            press_right = false,
            press_down = false,
            press_fire = false,
            press_lsk = false,
            press_rsk = false;
    
	/**
     * Draws an up arrow with a shadow, used by the menus.
     * -----
     *    |
     *   /|\
     *  /_|_\
     *    | 
     *    |
     * (start x,y grow to the bottom, end x,y grow to the top)
     */
    public static void draw_up_arrow(Graphics g, int x, int y, int w, int h, int color_main, int color_shadow) {
        // The shadow lines are drawn one pixel right and down before the main lines so the main
        // colour ends up on top. With y = 100, FONT_HEIGHT 16, w = 10 and h = 8, v_center is 92,
        // the tip is at (x, 90) and the arms end at (x ± 5, 96).
        int v_center = y - (Utils.FONT_HEIGHT / 2);
        
        g.setColor(color_shadow);
        g.drawLine(x + 1,         v_center + 1 - h / 4,         x  + 1 + w / 2,        v_center + 1 + h / 2);
        g.drawLine(x + 1,         v_center + 1 - h / 4,         x  + 1 - w / 2,        v_center + 1 + h / 2);
        g.setColor(color_main);
        g.drawLine(x,         v_center - h / 4,         w / 2 + x, h / 2 + v_center);
        g.drawLine(x,         v_center - h / 4,         x - w / 2, h / 2 + v_center);
    }
    
    /**
     * Draws a down arrow with a shadow, used by the menus.
     * ------------
     * \          / 
     *  \        / 
     *   \      / 
     *    \    / 
     *     \__/  
     */
    public static void draw_down_arrow(Graphics g, int x, int y, int w, int h, int color_main, int color_shadow) {
        // The arms run from (x ± w/2, v_center - h/2) down to the tip (x, v_center + h/4), with
        // the shadow again one pixel right and down.
        int v_center = y - (Utils.FONT_HEIGHT / 2);
        
        g.setColor(color_shadow);
        g.drawLine(w / 2 + x + 1, v_center - h / 2 + 1, x + 1,        v_center + h / 4 + 1);
        g.drawLine(x - w / 2 + 1, v_center - h / 2 + 1, x + 1,        v_center + h / 4 + 1);
        g.setColor(color_main);
        g.drawLine(w / 2 + x,     v_center - h / 2,     x,            v_center + h / 4);
        g.drawLine(x - w / 2,     v_center - h / 2,     x,            v_center + h / 4);
    }
    
    /** 
     * Convenient method that used to set the left and right commands.
     *          
     */
    public final void draw_commands(Graphics g, int left_ico, int right_ico) {

        // Only records the icons; paint draws them after the screen content, using the bar image's
        // width to place them.
        if (menu != null) {
        	Menu.draw_menu = true;
        }

         Drawleft = left_ico;
         Drawright = right_ico;
        }
    
    /**
     * Blocks key repeats: keyPressed ignores further presses until keyReleased clears it.
     */
    boolean pressed = false;
    
    public static long pointer_time=0, memori=0;
    
   // Key codes: -6/-7 soft keys, 9 up, 11 left, 12 fire, 13 right, 15 down.
   public void pointerPressed(int x , int y) {
	   // Check touch only if is sized
	   
	   if (touchbar_image != null) {
		   
		   // Bar rectangles are given relative to the bar's top, so the same values work whatever
		   // the play area height is.
		   int dy = y - touch_y;
		   
		   // Taps on the bar are tested against fixed rectangles for the bar image's width, in the
		   // order OK, back, left, right, fire, down, up, and the first hit wins. At width 540, x
		   // = 451 with dy = 150 is inside both right and fire, and right wins. A bar tap that
		   // misses every key still returns, so it never reaches the touch buttons or the player.
		   if (y >= touch_y) {
			 
			 int width = touchbar_image.getWidth();
			 
			 if (width == 800) {
				// OK
				if (x >= 30 && x <= 219 && dy >= 33 && dy <= 130) {
					press_lsk = true;
					keyPressed(-6);
					return;
				// BACK
				} else if (x >= 593 && x <= 785 && dy >= 31 && dy <= 132) {
					press_rsk = true;
					keyPressed(-7);
					return;
				// LEFT
				} else if (x >= 165 && x < 295 && dy >= 144 && dy <= 290) {
					press_left = true;
					keyPressed(11);
					return;
				// RIGHT
				} else if (x >= 511 && x < 634 && dy >= 142 && dy <= 290) {
					press_right = true;
					keyPressed(13);
					return;
				// FIRE
				} else if (x >= 641 && x <= 762 && dy >= 159 && dy <= 289) {
					press_fire = true;
					keyPressed(12);
					return;
				// DOWN
				} else if (x >= 303 && x < 497 && dy >= 159 && dy <= 281) {
					press_down = true;
					keyPressed(15);
					return;
				// UP
				} else if (x >= 298 && x <= 508 && dy >= 17 && dy < 138) {
					press_up = true;
					keyPressed(9);
					return;
				}
				// Even a miss ends here, which keeps bar taps from being read as moves in the play
				// area.
				return;
			} else if (width == 540) {
				// OK
				if (x >= 21 && x <= 166 && dy >= 23 && dy <= 100) {
					press_lsk = true;
					keyPressed(-6);
					return;
				// BACK
				} else if (x >= 383 && x <= 528 && dy >= 23 && dy <= 100) {
					press_rsk = true;
					keyPressed(-7);
					return;
				// LEFT
				} else if (x >= 90 && x < 185 && dy >= 108 && dy <= 217) {
					press_left = true;
					keyPressed(11);
					return;
				// RIGHT
				} else if (x >= 356 && x < 452 && dy >= 108 && dy <= 217) {
					press_right = true;
					keyPressed(13);
					return;
				// FIRE
				} else if (x >= 450 && x <= 540 && dy >= 119 && dy <= 216) {
					press_fire = true;
					keyPressed(12);
					return;
				// DOWN
				} else if (x >= 195 && x < 345 && dy >= 122 && dy <= 209) {
					press_down = true;
					keyPressed(15);
					return;
				// UP
				} else if (x >= 195 && x <= 345 && dy >= 15 && dy < 102) {
					press_up = true;
					keyPressed(9);
					return;
				}
				return;
			} else if (width == 1080) {
				// OK
				if (x >= 42 && x <= 332 && dy >= 46 && dy <= 201) {
					press_lsk = true;
					keyPressed(-6);
					return;
				// BACK
				} else if (x >= 766 && x <= 1056 && dy >= 46 && dy <= 201) {
					press_rsk = true;
					keyPressed(-7);
					return;
				// LEFT
				} else if (x >= 180 && x < 371 && dy >= 217 && dy <= 434) {
					press_left = true;
					keyPressed(11);
					return;
				// RIGHT
				} else if (x >= 713 && x < 904 && dy >= 217 && dy <= 434) {
					press_right = true;
					keyPressed(13);
					return;
				// FIRE
				} else if (x >= 900 && x <= 1080 && dy >= 239 && dy <= 433) {
					press_fire = true;
					keyPressed(12);
					return;
				// DOWN
				} else if (x >= 391 && x < 690 && dy >= 244 && dy <= 419) {
					press_down = true;
					keyPressed(15);
					return;
				// UP
				} else if (x >= 391 && x <= 690 && dy >= 30 && dy < 205) {
					press_up = true;
					keyPressed(9);
					return;
				}
				return;
			} else if (width == 1600) {
				// OK
				if (x >= 65 && x <= 490 && dy >= 71 && dy <= 293) {
					press_lsk = true;
					keyPressed(-6);
					return;
				// BACK
				} else if (x >= 1138 && x <= 1569 && dy >= 71 && dy <= 293) {
					press_rsk = true;
					keyPressed(-7);
					return;
				// LEFT
				} else if (x >= 272 && x < 560 && dy >= 316 && dy <= 632) {
					press_left = true;
					keyPressed(11);
					return;
				// RIGHT
				} else if (x >= 1046 && x < 1320 && dy >= 325 && dy <= 637) {
					press_right = true;
					keyPressed(13);
					return;
				// FIRE
				} else if (x >= 1339 && x <= 1595 && dy >= 361 && dy <= 639) {
					press_fire = true;
					keyPressed(12);
					return;
				// DOWN
				} else if (x >= 586 && x < 1016 && dy >= 359 && dy <= 619) {
					press_down = true;
					keyPressed(15);
					return;
				// UP
				} else if (x >= 582 && x <= 1021 && dy >= 33 && dy < 286) {
					press_up = true;
					keyPressed(9);
					return;
				}
				return;
			} else if (width == 600) {
				// OK
				if (x >= 22 && x <= 182 && dy >= 26 && dy <= 109) {
					press_lsk = true;
					keyPressed(-6);
					return;
				// BACK
				} else if (x >= 426 && x <= 586 && dy >= 26 && dy <= 109) {
					press_rsk = true;
					keyPressed(-7);
					return;
				// LEFT
				} else if (x >= 98 && x < 214 && dy >= 118 && dy <= 241) {
					press_left = true;
					keyPressed(11);
					return;
				// RIGHT
				} else if (x >= 393 && x < 497 && dy >= 122 && dy <= 241) {
					press_right = true;
					keyPressed(13);
					return;
				// FIRE
				} else if (x >= 501 && x <= 596 && dy >= 134 && dy <= 239) {
					press_fire = true;
					keyPressed(12);
					return;
				// DOWN
				} else if (x >= 221 && x < 383 && dy >= 135 && dy <= 231) {
					press_down = true;
					keyPressed(15);
					return;
				// UP
				} else if (x >= 223 && x <= 380 && dy >= 18 && dy < 110) {
					press_up = true;
					keyPressed(9);
					return;
				}
				return;
			} else if (width == 1200) {
				// OK
				if (x >= 45 && x <= 364 && dy >= 52 && dy <= 218) {
					press_lsk = true;
					keyPressed(-6);
					return;
				// BACK
				} else if (x >= 853 && x <= 1173 && dy >= 53 && dy <= 219) {
					press_rsk = true;
					keyPressed(-7);
					return;
				// LEFT
				} else if (x >= 197 && x < 428 && dy >= 237 && dy <= 483) {
					press_left = true;
					keyPressed(11);
					return;
				// RIGHT
				} else if (x >= 787 && x < 994 && dy >= 244 && dy <= 482) {
					press_right = true;
					keyPressed(13);
					return;
				// FIRE
				} else if (x >= 1003 && x <= 1193 && dy >= 269 && dy <= 479) {
					press_fire = true;
					keyPressed(12);
					return;
				// DOWN
				} else if (x >= 443 && x < 766 && dy >= 271 && dy <= 462) {
					press_down = true;
					keyPressed(15);
					return;
				// UP
				} else if (x >= 446 && x <= 761 && dy >= 37 && dy < 221) {
					press_up = true;
					keyPressed(9);
					return;
				}
				return;
			} else if (width == 720) {
				// OK
				if (x >= 25 && x <= 218 && dy >= 28 && dy <= 126) {
					press_lsk = true;
					keyPressed(-6);
					return;
				// BACK
				} else if (x >= 506 && x <= 700 && dy >= 26 && dy <= 124) {
					press_rsk = true;
					keyPressed(-7);
					return;
				// LEFT
				} else if (x >= 126 && x < 251 && dy >= 135 && dy <= 286) {
					press_left = true;
					keyPressed(11);
					return;
				// RIGHT
				} else if (x >= 468 && x < 589 && dy >= 140 && dy <= 285) {
					press_right = true;
					keyPressed(13);
					return;
				// FIRE
				} else if (x >= 598 && x <= 720 && dy >= 159 && dy <= 285) {
					press_fire = true;
					keyPressed(12);
					return;
				// DOWN
				} else if (x >= 263 && x < 459 && dy >= 141 && dy <= 278) {
					press_down = true;
					keyPressed(15);
					return;
				// UP
				} else if (x >= 254 && x <= 460 && dy >= 26 && dy < 134) {
					press_up = true;
					keyPressed(9);
					return;
				}
				return;
			} else {
				// OK
				if (x >= (int)(10*midlet.Density) && x <= (int)(97*midlet.Density) && dy >= (int)(10*midlet.Density) && dy <= (int)(51*midlet.Density)) {
					press_lsk = true;
					keyPressed(-6);
					return;
					// BACK
				} else if (x >= (int)(225*midlet.Density) && x <= (int)(312*midlet.Density) && dy >= (int)(10*midlet.Density) && dy <= (int)(51*midlet.Density)) {
					press_rsk = true;
					keyPressed(-7);
					return;
					// LEFT
				} else if (x >= (int)(55*midlet.Density) && x < (int)(118*midlet.Density) && dy >= (int)(62*midlet.Density) && dy <= (int)(128*midlet.Density)) {
					press_left = true;
					keyPressed(11);
					return;
					// RIGHT
				} else if (x >= (int)(203*midlet.Density) && x < (int)(266*midlet.Density) && dy >= (int)(62*midlet.Density) && dy <= (int)(128*midlet.Density)) {
					press_right = true;
					keyPressed(13);
					return;
					// FIRE
				} else if (x >= (int)(266*midlet.Density) && x <= (int)(320*midlet.Density) && dy >= (int)(68*midlet.Density) && dy <= (int)(126*midlet.Density)) {
					press_fire = true;
					keyPressed(12);
					return;
					// DOWN
				} else if (x >= (int)(118*midlet.Density) && x < (int)(203*midlet.Density) && dy >= (int)(62*midlet.Density) && dy <= (int)(128*midlet.Density)) {
					press_down = true;
					keyPressed(15);
					return;
					// UP
				} else if (x >= (int)(118*midlet.Density) && x <= (int)(203*midlet.Density) && dy >= 0 && dy < (int)(62*midlet.Density)) {
					press_up = true;
					keyPressed(9);
					return;
				}
				return;
			}
		}

	}

	// Only the first button containing the tap is handled. Action 0 on the already selected type
	// confirms it as fire. Action -55 shows more apps, -56 opens a share chooser, and 12 confirms
	// at once. Any other action only selects the button's type.
	if (touchButtons != null && touchButtons.size() > 0) {
		for (int i = 0; i < touchButtons.size(); i++) {
			if (isInsideRect( touchButtons.elementAt(i).
			getTouchButtonRect(), x, y)) {
				
				// A second touch on the selected entry confirms it.
				if ( touchButtons.elementAt(i).getTouchButtonsAction() == 0
						&& Touch_selected == touchButtons.elementAt(i).getTouchButtonType()) {
					keyPressed(12);
					Touch_selected = -1;
					touchButtons.removeAllElements();
					return;
				}
				
				if ( touchButtons.elementAt(i).getTouchButtonsAction() == -55) {
					MainMIDlet.midlet.cb.showMoreApps();
					return;
				}
				
				if ( touchButtons.elementAt(i).getTouchButtonsAction() == -56) {
					// Sends the share text from resources as plain text through the system
					// chooser.
					String body = MainMIDlet.midlet.getResources().getString(R.string.share);
					Intent intent = new Intent("android.intent.action.SEND");
					intent.setType("text/plain");
					intent.putExtra("android.intent.extra.SUBJECT", "Tom & Jerry");
					intent.putExtra("android.intent.extra.TEXT", body);
					MainMIDlet.midlet.startActivity(Intent.createChooser(intent, "Share"));
					return;
				}
				
				if ( touchButtons.elementAt(i).getTouchButtonsAction() == 12) {
					keyPressed(12);
					Touch_selected = -1;
					touchButtons.removeAllElements();
					return;
				}
				
				Touch_selected = touchButtons.elementAt(i).getTouchButtonType();
				return;
			}
		}
	}

	// With a player present, the tap is compared with the player's on-screen position. The larger
	// axis decides the direction, but only more than one tile away; a tap within a tile of the
	// player presses every direction and fires. With TILE_SIZE 32 and the player at (200, 300), a
	// tap at (300, 310) moves right and (210, 340) moves down. At (250, 350) the distances are
	// equal, so nothing happens.
	if (Entity.player != null) {
		
		int px = (Entity.player.pos_view_x - game.view_pos_x);
		int py = (Entity.player.pos_view_y - game.view_pos_y);

		if (x > (Game.TILE_SIZE + px) && y < touch_y &&
		(Math.abs(x -px) > Math.abs(y - py))) {
			
			Game.released = false;
			game.pressed_right = true;
			
			keyPressed(13);
		} else if (x < (px - Game.TILE_SIZE) && y < touch_y &&
		(Math.abs(x -px) > Math.abs(y - py))) {
			
			Game.released = false;
			game.pressed_left = true;
			
			keyPressed(11);
		} else if (y < (py - Game.TILE_SIZE) && y < touch_y &&
		(Math.abs(x -px) < Math.abs(y - py))) {
			
			Game.released = false;
			game.pressed_up = true;
			
			keyPressed(9);
		} else if (y > (Game.TILE_SIZE + py) && y < touch_y &&
		(Math.abs(x -px) < Math.abs(y - py))) {
			
			Game.released = false;
			game.pressed_down = true;
			
			keyPressed(15);
		} else if (y >= (py - Game.TILE_SIZE) && y <= (Game.TILE_SIZE + py) &&
		x >= (px - Game.TILE_SIZE) && x <= (Game.TILE_SIZE + px)) {
			
			Game.released = false;
			game.pressed_right = true;
			game.pressed_up = true;
			game.pressed_left = true;
			game.pressed_down = true;
			
			keyPressed(12);
		}
	}
    }
    
   /**
    * Clears every press flag and releases all seven bar keys, since it does not track which one
    * was held; Game.released tells the game the pointer is up.
    */
   public void pointerReleased(int x , int y) {
       
       pressed = false;
       press_up = false;
       press_left = false;
       press_right = false;
       press_down = false;
       press_fire = false;
       press_lsk = false;
       press_rsk = false;

       keyReleased(12);
       keyReleased(9);
       keyReleased(15);
       keyReleased(13);
       keyReleased(11);
       keyReleased(-6);
       keyReleased(-7);
       
       Game.released = true;
    
   }
   
   /**
    * A fire press while paused resumes through showNotify and is not passed on. Other presses
    * record keyLast and then stop if a key is already held. Each accepted press clears the touch
    * selection and button list, so the selection screens build their buttons again on the next
    * paint.
    */
   protected void keyPressed(int keyCode) {
	    if (paused && keyCode == 12) {
			paused = false;
			showNotify();
		} else {
	    
	        keyLast = keyCode;
	        
	    	if (pressed) return;
	    	
	        pressed = true;
	    	
	        if(  ! paused  ) {
	            int action = 0;
	            
	            Touch_selected = -1;
	            touchButtons.removeAllElements();

	            // Only the soft keys and the keys 7 to 16 produce an action.
	            switch(keyCode) {
	                case -7:
	                case -6:
	                case 7:
	                case 8:
	                case 9:
	                case 10:
	                case 11:
	                case 12:
	                case 13:
	                case 14:
	                case 15:
	                case 16:
	                    action = keyCode;
	                break;
	                default:
	                break;
	            }

	            // game state
	            if (game != null && current_state == STATE_INGAME) {
	            	// Key_pressed is static on Game, but it is called only while a Game exists and
	            	// play is active.
	            	Game.key_pressed(action);
	            }
	            
	            // menu state
	            if (current_state == STATE_MENU || current_state == SUBSTATE_ENTER_HIGHSCORE || current_state == SUBSTATE_SHOW_HIGHSCORES) {
	            	try {
	            		// Any exception from the menu's key handling is caught and ignored.
	            		menu.main_menu_key_pressed(action);
	            	} catch (Exception e) {
	            	}
	            } else if (current_state != SUBSTATE_FIRST_LOAD_LANG && current_state != SUBSTATE_FIRST_LOAD_SND) {
	            	
	            	// Others state MENU
	            
	            	if (menu != null) {

	            	// scrolling text screens (help, about)
	            	if ( (current_state & STATE_OTHERS) != 0) {
	            		
	            		// On a text screen, back sets v_scroll to 4096, which skips far ahead. The
	            		// left soft key toggles scrolling and shows play or pause to match.
	            		if (action == -7) {
	                		v_scroll = 4096;
	            		} else if (action == -6) {
	                		play = !play;
	                		actionKey = 0;
	                		
	                		left_cmd = play ? ICON_PAUSE : ICON_PLAY;
	            		}
	            	}
	            	}
	            
	            } else {
	            	
	            	// Language or Sound state
	            	
	            	if (action == 9) {
	            		cursor_pos--;
	            	} else if (action == 15) {
	            		cursor_pos++;		
	            	} else if (action == -6) {
	            		action = 12;
	            	}
	            	
	            	if (current_state == SUBSTATE_FIRST_LOAD_LANG) {
	            		if (cursor_pos < 0) {
	            			cursor_pos += Utils.lang_count;
	            		}
	            		cursor_pos %= Utils.lang_count;
	            	} else {
	            		cursor_pos &= 1;
	            	}
	            }

	            // paint_others reads this on the next frame, for example to confirm the language
	            // or sound screen.
	            actionKey = action; 
	        }
		}
    }
    
    /**
     * Clears the repeat guard even while paused, so a key lifted during a pause does not block the
     * next press.
     */
    protected void keyReleased(int keyCode) {
        pressed = false;
        
        if(  ! paused  ) {
            keyLast = 0;
            
            int action = 0;
            
            // Only the soft keys and the keys 7 to 16 produce an action.
            switch(keyCode) {
                case -7:
                case -6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    action = keyCode;
                break;
                default:
                break;
            }
		   // Clearing actionKey ends fast scrolling as soon as fire or down is released; only play
		   // receives release events.
		   actionKey = 0;
		   if (current_state == STATE_INGAME) Game.key_released(action);
        }
    }
    
    public static final void vibrate(int time) {
    	if (!Utils.game_vibration) return;
    }
    
    public static final void flash(int time) {
    }
}
