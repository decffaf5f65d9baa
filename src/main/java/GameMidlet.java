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
    // Any failure here is swallowed, so the previous screen stays current.
    try {
      // Created only on the first start, so later starts resume the same canvas.
      if (canvas == null) canvas = new GameCanvas(this);
      canvas.resume();
      display.setCurrent(canvas);         // 设置Display类实例对象的前景显示对象
    } catch (Exception e) {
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
    qUitApP();
  }
  
  // 打开Url
  public void qUitApP() {
    KUtils60.gotoURL(this);
  }
}
