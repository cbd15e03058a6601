package io.github.ralrolin.dxdtensura.client.divine;

import io.github.ralrolin.dxdtensura.DxDTensura;

import java.lang.reflect.Method;

import org.jetbrains.annotations.Nullable;

/**
 * Iris support without depending on it: asks the public Iris API, by
 * reflection, whether a shader pack is in use, so the post-processing passes
 * can step aside. Without Iris the answer is always no.
 */
public final class IrisCompat {
    /** The public Iris API, {@code IrisApi.getInstance().isShaderPackInUse()}. */
    private static final String API = "net.irisshaders.iris.api.v0.IrisApi";

    private IrisCompat() {}

    /** Looked up once, on the first call; both stay null when Iris is absent. */
    private static boolean looked;
    private static @Nullable Object api;
    private static @Nullable Method inUse;

    /** Whether a shader pack is in use right now. Called every frame, so only the call is repeated. */
    public static boolean shaderPackInUse() {
        if(!looked) {
            looked = true;
            lookUp();
        }
        if(inUse == null) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(inUse.invoke(api));
        } catch(ReflectiveOperationException | RuntimeException e) {
            // An API that fails once is not asked again.
            DxDTensura.LOGGER.warn("[dxdtensura] Iris shader-pack check failed; assuming none", e);
            inUse = null;
            return false;
        }
    }

    private static void lookUp() {
        try {
            Class<?> type = Class.forName(API);
            api = type.getMethod("getInstance").invoke(null);
            inUse = type.getMethod("isShaderPackInUse");
        } catch(ClassNotFoundException e) {
            // Iris is not installed: the usual case, nothing to report.
        } catch(ReflectiveOperationException | RuntimeException | LinkageError e) {
            DxDTensura.LOGGER.warn("[dxdtensura] Iris found but its API could not be reached", e);
            api = null;
            inUse = null;
        }
    }
}
