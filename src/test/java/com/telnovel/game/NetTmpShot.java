package com.telnovel.game;
import android.graphics.*; import android.view.View;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.*; import org.robolectric.annotation.GraphicsMode;
import java.io.*;
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetTmpShot {
    static { TestSupport.server(); }
    @Test public void shot() throws Exception {
        CommunityFragmentActivity a = Robolectric.buildActivity(CommunityFragmentActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.main_viewpage_contain)).setCurrentItem(2);
        TestSupport.idleUntil(() -> false, 4000);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        TestSupport.idleUntil(() -> false, 1000);
        root.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888); root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/net/video.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
