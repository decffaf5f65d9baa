import com.kongzhong.utils.KUtils60;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Lifecycle entry; the canvas lives across pause and resume.
 */
public class GameMidlet extends MIDlet {
  public Display      display; // Display类实例对象
  public GameCanvas   canvas;

  public GameMidlet() {
    display = null;
    canvas  = null;
    SmsManager.loadDownConfig();
  }
  
  /* MIDlet的开始入口（生命周期方法之一） */
  public void startApp() {
    display = Display.getDisplay(this); // 获取Display类实例对象
    // A failure here goes to the host, which ends the MIDlet instead of leaving it without a canvas.
    try {
      // Created only on the first start, so later starts resume the same canvas.
      if (canvas == null) canvas = new GameCanvas(this);
      canvas.resume();
      display.setCurrent(canvas);         // 设置Display类实例对象的前景显示对象
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
  }

  public void pauseApp() {              // MIDlet的暂停（生命周期方法之一）
    canvas.pause();
  }

  // MIDlet的销毁（生命周期方法之一）
  public void destroyApp(boolean unconditional) {        
    exitMIDlet();  // 结束当前MIDlet
  }
  
  // 结束当前MIDlet
  public void exitMIDlet() {
    quitApp();
  }
  
  // 打开Url
  public void quitApp() {
    KUtils60.gotoURL(this);
  }
}
