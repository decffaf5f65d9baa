/*
 * Runs the game as a MIDlet. The constructor loads the SMS manager's config and date, startApp
 * builds a GameScreen and shows it, pauseApp forwards to it, and destroyApp frees its resources
 * before leaving through quitApp.
 */
import com.kongzhong.utils.KUtils60;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet
{
	public Display display = null;
	public GameScreen screen = null;
	
	public MainMIDlet()
	{
		DowntimeSmsManager.loadConfig();
		DowntimeSmsManager.loadDate();
	}
	
	public void startApp()
	{
		display = Display.getDisplay(this);
		
		try
		{
			// The screen is built only on the first start, so a resume reuses it, while startGame
			// runs on every start.
			if (screen == null)
			{
				screen = new GameScreen(this);
			}
			
			screen.startGame();
			display.setCurrent(screen);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void pauseApp()
	{
		screen.pauseGame();
	}
	
	public void destroyApp(boolean unconditional)
	{
		screen.resources.release();
		screen.dispose();
		exitMIDlet();
	}
	
	/**
	 * 正常退出
	 */
	public void exitMIDlet()
	{
		quitApp();
	}
	
	public void quitApp()
	{
		KUtils60.gotoURL(this);
	}
}
