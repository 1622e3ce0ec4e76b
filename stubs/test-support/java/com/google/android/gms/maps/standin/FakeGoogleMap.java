// Stand-in for the map renderer of Google Play services (com.google.android.gms.maps), which
// Robolectric lacks. Own code: a java.lang.reflect.Proxy plays IGoogleMapDelegate behind a real
// GoogleMap, keeping markers, polylines, polygons, circles, tile overlays, camera, padding and
// listeners, and answering the code's reads from them. It also serves CameraUpdateFactory and
// BitmapDescriptorFactory. Tests and the launcher drive it (click, longClick, clickMarker, ...).
package com.google.android.gms.maps.standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FakeGoogleMap {

    /** One drawn thing (marker, polyline, polygon, circle, ground or tile overlay). */
    public static final class Shape {
        public final String kind;
        public final String id;
        public final Object options;
        public final Object delegate;
        final Map<String, Object> props = new HashMap<>();
        Object tag;
        boolean removed;

        Shape(String kind, String id, Object options, Class<?> type, FakeGoogleMap owner) {
            this.kind = kind;
            this.id = id;
            this.options = options;
            this.delegate = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, m, args) -> {
                        Object result = owner.onShape(this, proxy, m, args);
                        owner.redraw();
                        return result;
                    });
        }

        /** The current value of a property (e.g. "Position", "Points", "Visible"), options' value if never set. */
        public Object get(String property) {
            if (props.containsKey(property)) return props.get(property);
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    return options.getClass().getMethod(prefix + property).invoke(options);
                } catch (ReflectiveOperationException ignored) {
                }
            }
            return null;
        }
    }

    private static int lastId;
    private static boolean factoriesReady;

    public final GoogleMap map;
    private final View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final Map<String, Object> settings = new HashMap<>();
    private final Map<String, Object> listeners = new HashMap<>();
    private final List<Shape> shapes = new ArrayList<>();
    private int[] padding = {0, 0, 0, 0};
    private float minZoom = 2f, maxZoom = 21f;
    private boolean idleAfterLayout;

    /** A map drawn in view (for the view's size in projections). */
    public FakeGoogleMap(View view) {
        this.view = view;
        initFactories();
        map = new GoogleMap((IGoogleMapDelegate) proxy(IGoogleMapDelegate.class, (p, m, a) -> {
            Object result = onMap(p, m, a);
            redraw();
            return result;
        }));
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            switch (m.getName()) {
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                case "toString": return type.getSimpleName() + "@fake";
                case "asBinder": return null;
                default: return handler.invoke(p, m, a);
            }
        });
    }

    /** CameraUpdateFactory and BitmapDescriptorFactory need a delegate before first use. */
    public static synchronized void initFactories() {
        if (factoriesReady) return;
        factoriesReady = true;
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) proxy(ICameraUpdateFactoryDelegate.class,
                (p, m, a) -> ObjectWrapper.wrap(new Object[]{m.getName(), a == null ? new Object[0] : a})));
        BitmapDescriptorFactory.zza((zze) proxy(zze.class,
                (p, m, a) -> ObjectWrapper.wrap(a == null || a.length == 0 ? "default" : a[0])));
    }

    // --- what tests and the launcher read and do ---

    public CameraPosition getCamera() { return camera; }

    public int getMapType() { return (Integer) settings.getOrDefault("MapType", GoogleMap.MAP_TYPE_NORMAL); }

    public int[] getPadding() { return padding.clone(); }

    public List<Shape> getShapes(String kind) {
        List<Shape> result = new ArrayList<>();
        for (Shape s : shapes) if (s.kind.equals(kind)) result.add(s);
        return result;
    }

    public void click(LatLng latLng) { call("setOnMapClickListener", "onMapClick", latLng); }

    public void longClick(LatLng latLng) { call("setOnMapLongClickListener", "onMapLongClick", latLng); }

    /** Clicks a marker: the click listener first, and unless it consumed the click, shows its info window. */
    public void clickMarker(Shape marker) {
        Object consumed = call("setOnMarkerClickListener", "zza", marker.delegate);
        // Only the info window opens here, while a real map also moves the camera to the marker
        // when the click is not consumed.
        if (!Boolean.TRUE.equals(consumed)) marker.props.put("InfoWindowShown", true);
    }

    public void clickInfoWindow(Shape marker) { call("setOnInfoWindowClickListener", "zze", marker.delegate); }

    /** Moves the camera as a user's pan or zoom would, with the move and idle events. */
    public void moveCameraTo(LatLng target, float zoom) {
        call("setOnCameraMoveStartedListener", "onCameraMoveStarted", 1);
        setCamera(new CameraPosition(target, zoom, camera.tilt, camera.bearing));
    }

    private Object call(String setter, String method, Object... args) {
        Object listener = listeners.get(setter);
        if (listener == null) return null;
        for (Method m : listener.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(listener, args);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new IllegalStateException(method + " not found on " + listener.getClass());
    }

    // --- the renderer ---

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        camera = new CameraPosition(position.target, zoom, position.tilt, position.bearing);
        call("setOnCameraChangeListener", "onCameraChange", camera);
        call("setOnCameraMoveListener", "onCameraMove");
        if (view == null || view.getWidth() > 0) {
            call("setOnCameraIdleListener", "onCameraIdle");
        } else if (!idleAfterLayout) {
            // A real map reports camera-idle once it has a size.
            idleAfterLayout = true;
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    if (v.getWidth() == 0) return;
                    v.removeOnLayoutChangeListener(this);
                    idleAfterLayout = false;
                    call("setOnCameraIdleListener", "onCameraIdle");
                }
            });
        }
    }

    private int width() { return view != null && view.getWidth() > 0 ? view.getWidth() : 1080; }

    private int height() { return view != null && view.getHeight() > 0 ? view.getHeight() : 1920; }

    private double worldSize() { return 256 * Math.pow(2, camera.zoom) * density(); }

    private float density() { return view != null ? view.getResources().getDisplayMetrics().density : 1f; }

    private static double mercatorX(double lng) { return (lng + 180) / 360; }

    private static double mercatorY(double lat) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    // The screen centre of the padded area shows the camera target.
    private double centreX() { return padding[0] + (width() - padding[0] - padding[2]) / 2.0; }

    private double centreY() { return padding[1] + (height() - padding[1] - padding[3]) / 2.0; }

    public Point toScreen(LatLng latLng) {
        // Tilt and bearing are ignored both here and in fromScreen, whereas a real map rotates and
        // tilts its projection.
        double x = (mercatorX(latLng.longitude) - mercatorX(camera.target.longitude)) * worldSize() + centreX();
        double y = (mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * worldSize() + centreY();
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreen(Point point) {
        double mx = mercatorX(camera.target.longitude) + (point.x - centreX()) / worldSize();
        double my = mercatorY(camera.target.latitude) + (point.y - centreY()) / worldSize();
        double lng = mx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lng);
    }

    private CameraPosition applyUpdate(Object update) {
        Object[] change = (Object[]) update;
        String kind = (String) change[0];
        Object[] a = (Object[]) change[1];
        LatLng target = camera.target;
        float zoom = camera.zoom;
        switch (kind) {
            case "zoomIn": zoom += 1; break;
            case "zoomOut": zoom -= 1; break;
            case "zoomTo": zoom = (Float) a[0]; break;
            // zoomByWithFocus zooms about the camera target and ignores its focus point, which a
            // real map keeps fixed on screen.
            case "zoomBy": case "zoomByWithFocus": zoom += (Float) a[0]; break;
            case "scrollBy": target = fromScreen(new Point((int) (centreX() + (Float) a[0]), (int) (centreY() + (Float) a[1]))); break;
            case "newCameraPosition": return (CameraPosition) a[0];
            case "newLatLng": target = (LatLng) a[0]; break;
            case "newLatLngZoom": target = (LatLng) a[0]; zoom = (Float) a[1]; break;
            case "newLatLngBounds": case "newLatLngBoundsWithSize": {
                LatLngBounds bounds = (LatLngBounds) a[0];
                // Before layout the fallback screen size is used, whereas a real map throws for
                // this update until the map has been laid out.
                int w = kind.equals("newLatLngBounds") ? width() - padding[0] - padding[2] : (Integer) a[1];
                int h = kind.equals("newLatLngBounds") ? height() - padding[1] - padding[3] : (Integer) a[2];
                int pad = (Integer) a[kind.equals("newLatLngBounds") ? 1 : 3];
                double dx = Math.abs(mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude));
                double dy = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
                double fit = Math.min((w - 2.0 * pad) / Math.max(dx, 1e-9), (h - 2.0 * pad) / Math.max(dy, 1e-9));
                zoom = (float) (Math.log(fit / (256 * density())) / Math.log(2));
                target = bounds.getCenter();
                break;
            }
            default: throw new IllegalArgumentException(kind);
        }
        return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
    }

    private Object onMap(Object proxy, Method m, Object[] a) {
        String name = m.getName();
        switch (name) {
            case "getCameraPosition": return camera;
            case "getMaxZoomLevel": return maxZoom;
            case "getMinZoomLevel": return minZoom;
            case "moveCamera": case "animateCamera": case "animateCameraWithCallback": case "animateCameraWithDurationAndCallback": {
                // Animations jump straight to their end and call onFinish at once, within this
                // same call, whereas a real map animates over time and can cancel.
                setCamera(applyUpdate(ObjectWrapper.unwrap((IObjectWrapper) a[0])));
                Object callback = a[a.length - 1];
                if (a.length > 1 && callback != null) {
                    try {
                        Method onFinish = callback.getClass().getMethod("onFinish");
                        onFinish.setAccessible(true);
                        onFinish.invoke(callback);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
                return null;
            }
            case "stopAnimation": return null;
            case "addMarker": return add("marker", a[0], com.google.android.gms.internal.maps.zzt.class);
            case "addPolyline": return add("polyline", a[0], com.google.android.gms.internal.maps.zzz.class);
            case "addPolygon": return add("polygon", a[0], com.google.android.gms.internal.maps.zzw.class);
            case "addCircle": return add("circle", a[0], com.google.android.gms.internal.maps.zzh.class);
            case "addGroundOverlay": return add("groundOverlay", a[0], com.google.android.gms.internal.maps.zzk.class);
            case "addTileOverlay": return add("tileOverlay", a[0], com.google.android.gms.internal.maps.zzac.class);
            case "clear":
                for (Shape s : shapes) s.removed = true;
                shapes.clear();
                return null;
            case "setPadding": padding = new int[]{(Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]}; return null;
            case "setMinZoomPreference": minZoom = (Float) a[0]; return null;
            case "setMaxZoomPreference": maxZoom = (Float) a[0]; return null;
            case "resetMinMaxZoomPreference": minZoom = 2f; maxZoom = 21f; return null;
            case "getUiSettings": return proxy(IUiSettingsDelegate.class, (p, um, ua) -> settingsProperty("Ui", um, ua));
            case "getProjection": return proxy(IProjectionDelegate.class, this::onProjection);
            // Any style is accepted without parsing, whereas a real map returns false for a style
            // it cannot parse.
            case "setMapStyle": return true;
            // The my-location layer is not modelled, so getMyLocation gives null even when that
            // layer is enabled.
            case "getMyLocation": case "getFocusedBuilding": return null;
            default:
                if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter") || name.equals("setLocationSource")) {
                    listeners.put(name, a[0]);
                    return null;
                }
                return settingsProperty("", m, a);
        }
    }

    private Object settingsProperty(String prefix, Method m, Object[] a) {
        String name = m.getName();
        if (name.startsWith("set") && a != null && a.length == 1) {
            settings.put(prefix + name.substring(3), a[0]);
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }
        String key = name.startsWith("is") ? name.substring(2) : name.startsWith("get") ? name.substring(3) : name;
        Object value = settings.get(prefix + key);
        // Unset settings read as false, zero or null, so gesture and compass flags read false here
        // until set, while a real map starts with its gestures enabled.
        return value != null ? value : defaultValue(m.getReturnType());
    }

    private Object onProjection(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "toScreenLocation": return ObjectWrapper.wrap(toScreen((LatLng) a[0]));
            case "fromScreenLocation": return fromScreen((Point) ObjectWrapper.unwrap((IObjectWrapper) a[0]));
            case "getVisibleRegion": {
                LatLng nearLeft = fromScreen(new Point(0, height()));
                LatLng nearRight = fromScreen(new Point(width(), height()));
                LatLng farLeft = fromScreen(new Point(0, 0));
                LatLng farRight = fromScreen(new Point(width(), 0));
                return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
            }
            default: return defaultValue(m.getReturnType());
        }
    }

    private Object add(String kind, Object options, Class<?> type) {
        Shape shape = new Shape(kind, kind.charAt(0) + String.valueOf(++lastId), options, type, this);
        shapes.add(shape);
        return shape.delegate;
    }

    private Object onShape(Shape shape, Object proxy, Method m, Object[] a) {
        String name = m.getName();
        int n = a == null ? 0 : a.length;
        switch (name) {
            case "equals": return proxy == a[0];
            case "hashCode": case "zzj":
                if (n == 0) return shape.id.hashCode();
                return proxy == a[0];
            case "toString": return shape.kind + " " + shape.id;
            case "asBinder": return null;
            case "getId": return shape.id;
            case "remove": shape.removed = true; shapes.remove(shape); return null;
            case "zze": shape.tag = a[0]; return null;
            case "zzk": return shape.tag != null ? shape.tag : ObjectWrapper.wrap(null);
            case "showInfoWindow":
                for (Shape s : shapes) s.props.remove("InfoWindowShown");
                shape.props.put("InfoWindowShown", true);
                return null;
            case "hideInfoWindow": shape.props.put("InfoWindowShown", false); return null;
            // Nothing is refetched: tileCache keeps every decoded tile, whereas a real overlay
            // loads its tiles again after this call.
            case "clearTileCache": return null;
            case "zzg": shape.props.put("Icon", a[0]); return null;
        }
        if (n == 1 && m.getParameterTypes()[0] == m.getDeclaringClass()) return proxy == a[0];
        if (name.startsWith("set") && n > 0) {
            shape.props.put(name.substring(3), n == 1 ? a[0] : a);
            return null;
        }
        if (n == 0 && (name.startsWith("get") || name.startsWith("is"))) {
            Object value = shape.get(name.substring(name.startsWith("is") ? 2 : 3));
            return value != null ? value : defaultValue(m.getReturnType());
        }
        return defaultValue(m.getReturnType());
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        return null;
    }

    // --- drawing, so screenshots show the map ---

    private View surface;
    private final Map<String, Bitmap> tileCache = new HashMap<>();

    /** A view that draws this map's layers; the MapView shadow puts it inside the MapView. */
    public View surface(Context context) {
        if (surface == null) {
            surface = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    paintMap(canvas);
                }
            };
        }
        return surface;
    }

    private void redraw() {
        if (surface != null) surface.postInvalidate();
    }

    private void paintMap(Canvas canvas) {
        int type = getMapType();
        if (type != GoogleMap.MAP_TYPE_NONE) {
            // Every map type other than none is one flat colour here, with no base map drawn
            // underneath as a real map would.
            canvas.drawColor(type == GoogleMap.MAP_TYPE_SATELLITE || type == GoogleMap.MAP_TYPE_HYBRID
                    ? Color.rgb(60, 80, 60) : Color.rgb(236, 232, 220));
        }
        List<Shape> ordered = new ArrayList<>(shapes);
        ordered.sort((a, b) -> Float.compare(zIndex(a), zIndex(b)));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Shape shape : ordered) {
            if (Boolean.FALSE.equals(shape.get("Visible"))) continue;
            switch (shape.kind) {
                case "tileOverlay": drawTiles(canvas, shape); break;
                case "polyline": case "polygon": drawLine(canvas, shape, paint); break;
                case "circle": drawCircle(canvas, shape, paint); break;
                case "marker": drawMarker(canvas, shape, paint); break;
                // Ground overlays are kept and can be read, but they are never drawn, unlike on a
                // real map.
                default: break;
            }
        }
    }

    private static float zIndex(Shape shape) {
        Object z = shape.get("ZIndex");
        float base = shape.kind.equals("tileOverlay") ? -1000 : shape.kind.equals("marker") ? 1000 : 0;
        return base + (z instanceof Float ? (Float) z : 0f);
    }

    private void drawTiles(Canvas canvas, Shape shape) {
        TileProvider provider = ((com.google.android.gms.maps.model.TileOverlayOptions) shape.options).getTileProvider();
        if (provider == null) return;
        int zoom = Math.max(0, Math.round(camera.zoom));
        int n = 1 << zoom;
        double tilePx = worldSize() / n;
        Point topLeft = toScreen(camera.target);
        double originX = topLeft.x - mercatorX(camera.target.longitude) * worldSize();
        double originY = topLeft.y - mercatorY(camera.target.latitude) * worldSize();
        int x0 = (int) Math.floor(-originX / tilePx), y0 = (int) Math.floor(-originY / tilePx);
        int x1 = (int) Math.floor((width() - originX) / tilePx), y1 = (int) Math.floor((height() - originY) / tilePx);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int x = x0; x <= x1; x++) {
            for (int y = Math.max(0, y0); y <= Math.min(n - 1, y1); y++) {
                int wrappedX = ((x % n) + n) % n;
                String key = shape.id + "/" + zoom + "/" + wrappedX + "/" + y;
                Bitmap bitmap = tileCache.get(key);
                if (bitmap == null && !tileCache.containsKey(key)) {
                    // getTile runs synchronously on the drawing thread here, whereas a real map
                    // calls providers from background threads.
                    Tile tile = provider.getTile(wrappedX, y, zoom);
                    bitmap = tile == null || tile.data == null ? null : BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
                    tileCache.put(key, bitmap);
                }
                if (bitmap != null) {
                    float left = (float) (originX + x * tilePx), top = (float) (originY + y * tilePx);
                    canvas.drawBitmap(bitmap, null, new RectF(left, top, (float) (left + tilePx), (float) (top + tilePx)), paint);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void drawLine(Canvas canvas, Shape shape, Paint paint) {
        List<LatLng> points = (List<LatLng>) shape.get("Points");
        if (points == null || points.isEmpty()) return;
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = toScreen(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
        }
        boolean polygon = shape.kind.equals("polygon");
        if (polygon) {
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(toInt(shape.get("FillColor")));
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(toInt(shape.get(polygon ? "StrokeColor" : "Color")));
        paint.setStrokeWidth(toFloat(shape.get(polygon ? "StrokeWidth" : "Width")));
        canvas.drawPath(path, paint);
    }

    private void drawCircle(Canvas canvas, Shape shape, Paint paint) {
        LatLng centre = (LatLng) shape.get("Center");
        if (centre == null) return;
        Point c = toScreen(centre);
        double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(centre.latitude)) / worldSize();
        float radius = (float) (((Double) shape.get("Radius")) / metresPerPixel);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toInt(shape.get("FillColor")));
        canvas.drawCircle(c.x, c.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(toInt(shape.get("StrokeColor")));
        paint.setStrokeWidth(toFloat(shape.get("StrokeWidth")));
        canvas.drawCircle(c.x, c.y, radius, paint);
    }

    private void drawMarker(Canvas canvas, Shape shape, Paint paint) {
        LatLng position = (LatLng) shape.get("Position");
        if (position == null) return;
        Point p = toScreen(position);
        Object icon = shape.props.get("Icon");
        if (icon == null && shape.options instanceof com.google.android.gms.maps.model.MarkerOptions) {
            BitmapDescriptor descriptor = ((com.google.android.gms.maps.model.MarkerOptions) shape.options).getIcon();
            icon = descriptor == null ? null : descriptor.zzb();
        }
        // Only an icon wrapping a Bitmap or a resource id yields an image. Any other source falls
        // back to the red pin drawn below, where a real map would show that icon.
        Object source = icon instanceof IObjectWrapper ? ObjectWrapper.unwrap((IObjectWrapper) icon) : null;
        Bitmap bitmap = source instanceof Bitmap ? (Bitmap) source
                : source instanceof Integer && surface != null ? BitmapFactory.decodeResource(surface.getResources(), (Integer) source) : null;
        float top;
        if (bitmap != null) {
            float left = p.x - bitmap.getWidth() * anchor(shape, 0, 0.5f);
            top = p.y - bitmap.getHeight() * anchor(shape, 1, 1f);
            canvas.drawBitmap(bitmap, left, top, null);
        } else {
            float r = 10 * density();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(220, 50, 40));
            canvas.drawCircle(p.x, p.y - 2 * r, r, paint);
            Path pin = new Path();
            pin.moveTo(p.x - r * 0.7f, p.y - 1.6f * r);
            pin.lineTo(p.x + r * 0.7f, p.y - 1.6f * r);
            pin.lineTo(p.x, p.y);
            pin.close();
            canvas.drawPath(pin, paint);
            top = p.y - 3 * r;
        }
        if (Boolean.TRUE.equals(shape.props.get("InfoWindowShown"))) drawInfoWindow(canvas, shape, p.x, top);
    }

    private float anchor(Shape shape, int index, float fallback) {
        Object anchor = shape.props.get("Anchor");
        if (anchor instanceof Object[]) return (Float) ((Object[]) anchor)[index];
        Object value = shape.get(index == 0 ? "AnchorU" : "AnchorV");
        return value instanceof Float ? (Float) value : fallback;
    }

    private void drawInfoWindow(Canvas canvas, Shape marker, int x, float bottom) {
        View window = null;
        if (listeners.containsKey("setInfoWindowAdapter")) {
            Object wrapped = call("setInfoWindowAdapter", "zzh", marker.delegate);
            if (wrapped == null) wrapped = call("setInfoWindowAdapter", "zzi", marker.delegate);
            if (wrapped instanceof IObjectWrapper) window = (View) ObjectWrapper.unwrap((IObjectWrapper) wrapped);
        }
        if (window != null) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            window.measure(spec, spec);
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.save();
            canvas.translate(x - window.getMeasuredWidth() / 2f, bottom - window.getMeasuredHeight());
            window.draw(canvas);
            canvas.restore();
            return;
        }
        // Without an adapter view, only the title is drawn, whereas a real map's default info
        // window also shows the snippet.
        Object title = marker.get("Title");
        if (title == null) return;
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(14 * density());
        float w = text.measureText(title.toString()) + 16 * density(), h = 28 * density();
        Paint box = new Paint();
        box.setColor(Color.WHITE);
        canvas.drawRect(x - w / 2, bottom - h, x + w / 2, bottom, box);
        canvas.drawText(title.toString(), x - w / 2 + 8 * density(), bottom - 9 * density(), text);
    }

    private static int toInt(Object value) { return value instanceof Integer ? (Integer) value : Color.BLACK; }

    private static float toFloat(Object value) { return value instanceof Float ? (Float) value : 1f; }
}
