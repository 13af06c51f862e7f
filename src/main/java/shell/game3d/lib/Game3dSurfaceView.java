package shell.game3d.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import shell.jni.Java2C;

/**
 * The game's GL view: renders with Game3dRenderer and hands touches to the native game on the GL
 * thread.
 */
public class Game3dSurfaceView extends GLSurfaceView {

    /**
     * Builds the game's GL view: a GLES 2 context rendered by Game3dRenderer. Each touch is copied
     * out of the MotionEvent on the UI thread and replayed as begin, move or end calls on the GL
     * thread.
     */
    public Game3dSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new Game3dRenderer());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // A move reports every pointer; the other actions only the pointer that acted.
        int first = action == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
        final int count = action == MotionEvent.ACTION_MOVE ? event.getPointerCount() : 1;
        // The ids and coordinates are copied into final arrays now, because the runnable runs
        // later on the GL thread.
        final int[] ids = new int[count];
        final int[] xs = new int[count];
        final int[] ys = new int[count];
        for (int i = 0; i < count; i++) {
            // For example, when a second finger goes down, the action index is 1 and count is 1,
            // so only pointer 1 is read. A move with three fingers reads pointers 0 to 2.
            ids[i] = event.getPointerId(first + i);
            xs[i] = (int) event.getX(first + i);
            ys[i] = (int) event.getY(first + i);
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        Java2C.touchBegin(ids[i], xs[i], ys[i]);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Java2C.touchMove(ids[i], xs[i], ys[i]);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Java2C.touchEnd(ids[i], xs[i], ys[i]);
                        break;
                    // Other masked actions still queue a runnable, but it calls nothing.
                    default:
                        break;
                    }
                }
            }
        });
        // Returns true for every action so the view keeps getting the rest of each gesture.
        return true;
    }
}
