/*
 * Robolectric tests for the native modules that MainActivity registers with its React runtime,
 * mostly the common module, each called directly as JavaScript would call it. setUp writes a
 * placeholder base bundle so the activity can start, seeds a file in the image picker's cache, and
 * launches MainActivity. It then takes the activity's context and common module and starts a stub
 * HTTP backend on port 38080, which tearDown stops. Callbacks append their argument arrays to got,
 * and the promise stores its resolved value or reject code in res.
 */
package com.solrifen.xinfameibo;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.*;
import android.os.*;

import com.baidu.location.*;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.*;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.qiyukf.unicorn.api.*;
import com.qiyukf.unicorn.api.msg.MsgTypeEnum;
import com.solrifen.xinfameibo.helper.SystemHelper;
import com.solrifen.xinfameibo.rnModule.*;
import com.solrifen.xinfameibo.stubserver.StubServer;
import com.solrifen.xinfameibo.updater.FilePaths;
import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.solrifen.xinfameibo.wxapi.WXPayEntryActivity;
import com.solrifen.xinfameibo.zzImagePicker.ZZImagePicker;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.*;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    Application app = RuntimeEnvironment.getApplication();
    MainActivity act;
    ReactInstanceManager mgr;
    ReactApplicationContext ctx;
    APPCommonMoudle cm;
    StubServer s;
    List<Object[]> got = new ArrayList<>();
    /**
     * Every callback invocation appends its whole argument array, so got.size() counts answers.
     */
    Callback cb = got::add;
    AtomicReference<Object> res = new AtomicReference<>();
    /**
     * Resolving stores the value and rejecting stores only the code, so a test must clear res
     * before it waits for the next answer.
     */
    Promise p = new Promise() {
        public void resolve(Object v) { res.set(v); }
        public void reject(String c, String m) { res.set(c); }
    };

    @Before
    public void setUp() throws Exception {
        // Logs the service SDK out so that no user or message from an earlier test carries over.
        Unicorn.logout();
        new File(FilePaths.RN_BASE).mkdirs();
        Files.write(new File(FilePaths.RN_BASE_INDEX).toPath(), "js".getBytes());
        File z = ZZImagePicker.getCacheDir(app);
        z.mkdirs();
        // A file that startup should remove; sharePreference asserts that the folder is empty.
        new File(z, "x").createNewFile();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        mgr = ReflectionHelpers.getField(act, "mReactInstanceManager");
        ctx = (ReactApplicationContext) mgr.getCurrentReactContext();
        cm = ctx.getNativeModule(APPCommonMoudle.class);
        s = StubServer.start(38080, new File("stubs/backend"));
    }

    @After
    public void tearDown() {
        s.stop();
    }

    ReadableArray arr(String... v) {
        WritableArray a = Arguments.createArray();
        for (String x : v) a.pushString(x);
        return a;
    }

    Object last() {
        Object[] a = got.get(got.size() - 1);
        // A callback called with no arguments is reported as "none", which is how the modules
        // answer with nothing.
        return a.length == 0 ? "none" : a[0];
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // APPSharePreference; modules registered; picker cache cleared.
    @Test
    public void sharePreference() {
        var sp = ctx.getNativeModule(APPSharePreference.class);
        sp.saveData("k", "v", cb);
        sp.getDataWithKey("k", cb);
        sp.removeWithkey("k", cb);
        sp.getDataWithKey("k", cb);
        // Each of the four calls answers once: save and remove with true, and the two reads with
        // the value and then null.
        assertEquals("[[true], [v], [true], [null]]", Arrays.deepToString(got.toArray()));
        assertTrue(ctx.getNativeModule(ShareModule.class) != null && ctx.getNativeModule(SettingsModule.class) != null);
        assertEquals(0, ZZImagePicker.getCacheDir(app).list().length);
    }

    // httpConfig keys = props' config; getAndroidVersion.
    @Test
    public void config() {
        cm.httpConfig(cb);
        // The common module's http config must carry the same keys as the config bundle built by
        // SystemHelper.
        assertEquals(SystemHelper.getHttpConfigBundle().keySet(), ((WritableMap) last()).toHashMap().keySet());
        cm.getAndroidVersion(cb);
        assertEquals("1.0.0", last());
    }

    // location: one answer per call; no fix answers nothing.
    @Test
    public void location() {
        var lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        var l = new Location(GPS_PROVIDER);
        l.setLatitude(22.5);
        l.setLongitude(113.9);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, l);
        var a = new Address(Locale.CHINA);
        a.setAdminArea("P");
        a.setLocality("C");
        a.setSubLocality("D");
        a.setThoroughfare("S");
        // The geocoder reply supplies the four address parts that make up the answer.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Arrays.asList(a));
        for (int i = 1; i <= 2; i++) {
            cm.location(cb);
            idle();
            assertEquals(i, got.size());
            // Sorted for a stable order; address joins province, city, district and street, so P,
            // C, D and S give PCDS, while dim and lon are the latitude and longitude.
            assertEquals("{address=PCDS, city=C, dim=22.5, district=D, lon=113.9, province=P}", new TreeMap<>(((WritableMap) last()).toHashMap()).toString());
        }
        // A late result after the answer invokes the used callback no more.
        ReflectionHelpers.<BDAbstractLocationListener>getField(cm, "myLocationListener").onReceiveLocation(new BDLocation());
        assertEquals(2, got.size());
        // With GPS off there is no fix, yet the module still answers once, with no arguments.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        cm.location(cb);
        idle();
        assertEquals(3, got.size());
        assertEquals("none", last());
    }

    // uploadFileArr: path -> URL; empty -1, failure -2.
    @Test
    public void upload() throws Exception {
        cm.uploadFileArr(arr(), p);
        // getAndSet clears res so that the next wait sees only the next answer.
        assertEquals("-1", res.getAndSet(null));
        File a = new File(app.getCacheDir(), "a"), b = new File(app.getCacheDir(), "b");
        for (File f : new File[]{a, b}) Files.write(f.toPath(), f.getName().getBytes());
        cm.uploadFileArr(arr("file://" + a, "" + b), p);
        Loop.until(() -> res.get() != null);
        var m = ((WritableMap) res.getAndSet(null)).toHashMap();
        assertEquals(Set.of("file://" + a, "" + b), m.keySet());
        // Each returned URL serves the uploaded bytes back, which are the file's own name.
        for (String k : m.keySet()) assertEquals(new File(k).getName(), new String(new URL((String) m.get(k)).openStream().readAllBytes()));
        // One missing file fails the whole batch with -2, even though the other file exists.
        cm.uploadFileArr(arr("" + a, "/no"), p);
        Loop.until(() -> res.get() != null);
        assertEquals("-2", res.get());
    }

    // conectService, queryLastMessage, logoutService.
    @Test
    public void service() {
        cm.conectService();
        // With no stored user, the service identity falls back to the device UUID and the chat
        // screen is opened.
        assertEquals(SystemHelper.getUserUUID(), Unicorn.getUserInfo().userId);
        assertEquals(ServiceMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        PrefsUtils.putString(app, "user_info_key", "{phone:138,nickname:Li}");
        cm.conectService();
        // With a stored user, the phone becomes the id and the nickname is sent with a prefix as
        // real_name.
        assertEquals("138", Unicorn.getUserInfo().userId);
        assertEquals("[{\"key\":\"real_name\", \"value\":\"android_Li\"}]", Unicorn.getUserInfo().data);
        cm.queryLastMessage(cb);
        // Before any agent message arrives, the query answers with no arguments.
        assertEquals("none", last());
        Unicorn.receiveAgentMessage("hi");
        cm.queryLastMessage(cb);
        // The answer carries the text, its time as a double and the value 1; after the image
        // message, the same slot holds 2.
        assertArrayEquals(new Object[]{"hi", (double) Unicorn.queryLastMessage().getTime(), 1}, got.get(1));
        Unicorn.receiveAgentMessage(MsgTypeEnum.image, "[img]");
        cm.queryLastMessage(cb);
        assertArrayEquals(new Object[]{"[img]", (double) Unicorn.queryLastMessage().getTime(), 2}, got.get(2));
        cm.logoutService();
        cm.queryLastMessage(cb);
        assertEquals("none", last());
    }

    // goBigPicture opens the preview; empty list: nothing.
    @Test
    public void bigPicture() {
        cm.goBigPicture(arr(), 0);
        // An empty list starts nothing, whatever the index.
        assertNull(shadowOf(app).getNextStartedActivity());
        cm.goBigPicture(arr("a", "b"), 1);
        var i = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), i.getComponent().getClassName());
        // The extras hold every URL as image info, plus the chosen index.
        assertEquals("b", ((List<ImageInfo>) i.getSerializableExtra("IMAGE_INFO")).get(1).getBigImageUrl());
        assertEquals(1, i.getIntExtra("CURRENT_ITEM", 0));
    }

    File jpeg(String name, int side) throws Exception {
        // Seed 1 gives the same pixels on every run, and the random noise keeps a quality-100 JPEG
        // large.
        var b = Bitmap.createBitmap(new Random(1).ints(side * side).toArray(), side, side, Bitmap.Config.ARGB_8888);
        File f = new File(app.getCacheDir(), name);
        try (var o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        return f;
    }

    byte[] compress(File f) throws Exception {
        got.clear();
        // The file is rewritten in place, so its bytes are read again after the callback arrives.
        cm.compressedImage("file://" + f, 100, cb);
        Loop.until(() -> !got.isEmpty());
        return Files.readAllBytes(f.toPath());
    }

    // compressedImage shrinks a large JPEG in place.
    @Test
    public void compressedImage() throws Exception {
        File f = jpeg("a.jpg", 1600);
        long n = f.length();
        assertTrue(compress(f).length < n);
        // No second jpg is left beside the original, so the result replaces it rather than adding
        // a copy.
        assertEquals(1, app.getCacheDir().list((d, x) -> x.endsWith("jpg")).length);
    }

    // A GIF and a small file pass through unchanged.
    @Test
    public void compressPassThrough() throws Exception {
        // The .gif name holds JPEG data, so only the extension exempts it, while 40 px is the
        // small case.
        for (File f : new File[]{jpeg("a.gif", 1600), jpeg("s.jpg", 40)})
            assertArrayEquals(Files.readAllBytes(f.toPath()), compress(f));
    }

    // getVideoFirstFrame saves a JPEG in Pictures.
    @Test
    public void videoFirstFrame() {
        ShadowMediaMetadataRetriever.addFrame("/v.mp4", 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        cm.getVideoFirstFrame("/v.mp4", cb);
        // The answer carries five characters before the file path, and they are dropped here.
        File f = new File(((String) last()).substring(5));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), f.getParentFile());
        assertTrue(f.length() > 0);
    }

    // WXpay sends PayReq; the result answers errCode.
    @Test
    public void wxPay() {
        var real = MainApplication.mWxApi;
        var req = new AtomicReference<PayReq>();
        // A proxy replaces the WeChat API and records the PayReq passed to it.
        MainApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (o, m, a) -> { req.set((PayReq) a[0]); return true; });
        // The inner JSON string under wxPayResult supplies appid, mchId, prepayId and nonceStr,
        // and the outer JSON supplies timeStamp and sign.
        cm.WXpay("{timeStamp:1,sign:s,wxPayResult:'{appid:wx,mchId:m,prepayId:p,nonceStr:n}'}", cb);
        var r = req.get();
        // partnerId comes from mchId, and packageValue is the fixed text Sign=WXPay.
        assertEquals("wx m p Sign=WXPay n 1 s", String.join(" ", r.appId, r.partnerId, r.prepayId, r.packageValue, r.nonceStr, r.timeStamp, r.sign));
        // The real API is restored before the entry activity that handles the response is created.
        MainApplication.mWxApi = real;
        var b = new Bundle();
        PayResp pr = new PayResp();
        pr.errCode = -2;
        pr.toBundle(b);
        String c = "weixin://pay", wx = "com.tencent.mm";
        int v = 638058496;
        // The response bundle travels with the SDK's message extras: token, content, SDK version,
        // app package and checksum.
        Intent i = new Intent().putExtras(b).putExtra("wx_token_key", ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, c).putExtra(ConstantsAPI.SDK_VERSION, v).putExtra(ConstantsAPI.APP_PACKAGE, wx)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(c, v, wx));
        Robolectric.buildActivity(WXPayEntryActivity.class, i).create();
        // The callback given to WXpay receives the response's errCode, here -2.
        assertEquals(-2, last());
    }

    @Test
    public void autoFixKeyBoard() {
        cm.autoFixKeyBoard(true);
        // The soft input change is posted to the main thread, so it must run before the mode is
        // read; masking keeps only the adjust bits.
        idle();
        assertEquals(SOFT_INPUT_ADJUST_RESIZE, act.getWindow().getAttributes().softInputMode & SOFT_INPUT_MASK_ADJUST);
        cm.autoFixKeyBoard(false);
        idle();
        assertEquals(SOFT_INPUT_ADJUST_PAN, act.getWindow().getAttributes().softInputMode & SOFT_INPUT_MASK_ADJUST);
    }

    // downloadApk: dialog, download, install intent.
    @Test
    public void downloadApk() throws Exception {
        cm.downloadApk("http://127.0.0.1:38080/app/patch.zip");
        // The download first asks for confirmation, and nothing starts until the positive button
        // is pressed.
        var d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(d).getTitle());
        assertEquals("是否确认下载，请确认连接wifi", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The APK is fetched off the main thread, so the test waits for the install activity to
        // start.
        Loop.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        var i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertTrue(new File(i.getData().getPath()).length() > 0);
    }

    // PlayerView videoPath prop; ZZPlayerView registered.
    @Test
    public void playerView() {
        var vms = new HashMap<String, ViewManager>();
        for (ViewManager v : mgr.getViewManagers()) vms.put(v.getName(), v);
        assertTrue(vms.get("ZZPlayerView") instanceof ZZPlayerViewManager);
        ViewManager vm = vms.get("PlayerView");
        PlayerView v = (PlayerView) vm.createView(new ThemedReactContext(ctx, act));
        // Setting the videoPath prop passes the path to the inner video view.
        vm.updateProperty(v, "videoPath", "/v.mp4");
        assertEquals("/v.mp4", v.plVideoView.getVideoPath());
    }
}
