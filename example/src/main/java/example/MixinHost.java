// The example's minimal Mixin service and the class loader that applies the mod's mixin configs, as NeoForge's loader does.
package example;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinServiceBootstrap;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

/**
 * Loaded by the application class loader, like Mixin itself. {@link #boot} starts Mixin and MixinExtras with
 * the given configs; {@link Loader} then defines the game, the stand-ins and the mod from the example's class
 * directory, passing every class through the mixin transformer.
 */
public final class MixinHost {
    /**
     * Set by boot before Mixin starts. Service.isValid answers true only once this is set, and
     * Service's class and resource lookups all go through it.
     */
    private static volatile Loader loader;
    /**
     * Captured by Service.offer while MixinBootstrap.init runs. boot reads it right after init to
     * build the transformer.
     */
    private static volatile IMixinTransformerFactory factory;

    private MixinHost() {
    }

    /** Starts Mixin for one side, selects the configs and returns the transforming class loader. */
    public static ClassLoader boot(boolean client, List<String> configs) throws ReflectiveOperationException {
        // The code source of this class marks the example's class directory. Loader defines only
        // those classes whose class-file URLs begin with this location.
        URL root = MixinHost.class.getProtectionDomain().getCodeSource().getLocation();
        // This has to happen before MixinBootstrap.init, because Service.isValid checks the loader
        // and Service's findClass and getResourceAsStream use it.
        loader = new Loader(root, MixinHost.class.getClassLoader());
        MixinBootstrap.init();
        // A null factory means offer never received a transformer factory during init, so no
        // transformer can be built.
        if (factory == null) {
            throw new IllegalStateException("Mixin offered no transformer factory to the service");
        }
        // MixinExtras hooks itself into the active transformer, so that has to exist first.
        loader.transformer = factory.createTransformer();
        MixinExtrasBootstrap.init();
        // The side comes from the client flag: true gives CLIENT, false gives SERVER.
        MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        // Each name is a config resource handed to Mixin, in the order given.
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        // Like other launchers, move Mixin to its DEFAULT phase once the configs are in; the method is package-private.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        // The phases are entered in order, INIT then DEFAULT. The target is null because gotoPhase
        // is static.
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        return loader;
    }

    /** Child-first for the classes in the example's own class directory (except this launcher), transformed by Mixin. */
    static final class Loader extends ClassLoader {
        private final String root;
        /**
         * Null until boot sets it after MixinBootstrap.init. While it is null, loadClass refuses
         * the example's own classes, but classes delegated to the parent still load.
         */
        volatile IMixinTransformer transformer;

        Loader(URL root, ClassLoader parent) {
            super("example-mods", parent);
            this.root = root.toString();
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Holding the per-name lock keeps two threads from defining the same class twice,
            // which would make defineClass throw.
            synchronized (getClassLoadingLock(name)) {
                // A class already defined here is returned without being read or transformed
                // again.
                Class<?> c = findLoadedClass(name);
                if (c == null) {
                    // Launcher classes are never read here, so they come from the parent. That way
                    // there is only one copy of the static loader and factory fields, the one
                    // Mixin's service sees.
                    byte[] bytes = isLauncher(name) ? null : ownBytes(name);
                    if (bytes == null) {
                        // Anything outside the class directory is delegated, for example a class
                        // from another jar.
                        return getParent().loadClass(name);
                    }
                    IMixinTransformer t = transformer;
                    if (t == null) {
                        throw new ClassNotFoundException(name + " was asked for before Mixin was ready");
                    }
                    // The same name is passed as both the original and the transformed name, since
                    // no remapping is done.
                    bytes = t.transformClassBytes(name, name, bytes);
                    // Because this loader defines the class, the classes it refers to are loaded
                    // through this method too, and so are transformed as well.
                    c = defineClass(name, bytes, 0, bytes.length);
                }
                // resolve is honoured for new classes and for already loaded ones alike.
                if (resolve) {
                    resolveClass(c);
                }
                return c;
            }
        }

        private static boolean isLauncher(String name) {
            // The $ prefix covers the nested classes, such as Loader, Service and Bootstrap.
            return name.equals("example.HostExample") || name.equals("example.MixinHost") || name.startsWith("example.MixinHost$");
        }

        /** The class file when it lies in the example's own class directory, else null. */
        private byte[] ownBytes(String name) {
            // The parent locates the file, and the prefix test then decides: a URL under the class
            // directory passes, while one inside a library jar does not.
            URL url = getParent().getResource(name.replace('.', '/') + ".class");
            if (url == null || !url.toString().startsWith(root)) {
                return null;
            }
            try (InputStream in = url.openStream()) {
                return in.readAllBytes();
            } catch (IOException e) {
                // An unreadable file is treated like a missing one, so loadClass falls back to the
                // parent.
                return null;
            }
        }

        @Override
        public URL getResource(String name) {
            // Resources are looked up only in the parent, so Mixin configs and other files come
            // from the same places either way.
            return getParent().getResource(name);
        }

        /**
         * Unlike ownBytes, this reads the untransformed class file from anywhere the parent can
         * see, launcher classes and libraries included. It returns null when the file is missing.
         */
        byte[] anyBytes(String name) throws IOException {
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                return in == null ? null : in.readAllBytes();
            }
        }
    }

    /**
     * Gives Mixin the name of the Service class; bootstrap has nothing to prepare.
     */
    public static final class Bootstrap implements IMixinServiceBootstrap {
        @Override
        public String getName() {
            return "example";
        }

        @Override
        public String getServiceClassName() {
            return Service.class.getName();
        }

        @Override
        public void bootstrap() {
        }
    }

    /**
     * Serves as its own class provider and bytecode provider, answering Mixin's requests through
     * the Loader that boot created.
     */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        @Override
        public String getName() {
            return "example host";
        }

        @Override
        public boolean isValid() {
            return loader != null;
        }

        @Override
        public void offer(IMixinInternal internal) {
            // The superclass still receives every internal; only the transformer factory is also
            // kept for boot.
            super.offer(internal);
            if (internal instanceof IMixinTransformerFactory f) {
                factory = f;
            }
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            // Returns null here and in the next two getters: the host supplies no transformer
            // provider, class tracker or audit trail.
            return null;
        }

        @Override
        public IClassTracker getClassTracker() {
            return null;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            return null;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return List.of();
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            // Reads from the loader's parent, as Loader.getResource does; this needs boot to have
            // set loader.
            return loader.getParent().getResourceAsStream(name);
        }

        @Override
        public URL[] getClassPath() {
            // Empty, because classes are found through findClass rather than through a class path.
            return new URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            // Goes through Loader, so game and mod classes come back transformed; this overload
            // always initializes the class.
            return Class.forName(name, true, loader);
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            return Class.forName(name, initialize, loader);
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            // Agent classes come from the launcher's own class loader, not from the transforming
            // Loader.
            return Class.forName(name, initialize, Service.class.getClassLoader());
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
            return getClassNode(name, true, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
            // Reads the bytes with anyBytes from the parent; a missing class file becomes a
            // ClassNotFoundException.
            byte[] bytes = loader.anyBytes(name);
            if (bytes == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            // readerFlags go straight to ASM's ClassReader. The two shorter overloads pass 0,
            // which skips nothing, so debug info and frames are kept.
            new ClassReader(bytes).accept(node, readerFlags);
            return node;
        }
    }

    public static final class Properties implements IGlobalPropertyService {
        /**
         * ConcurrentHashMap, so property reads and writes from different threads need no extra
         * locking.
         */
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        /**
         * A record, so any two keys built for the same name are equal.
         */
        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            // The key must have come from resolveKey; any other IPropertyKey fails the cast with a
            // ClassCastException.
            return (T) values.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            // ConcurrentHashMap rejects null values, so setting null removes the entry instead,
            // and a later get returns null.
            if (value == null) {
                values.remove(((Key) key).name());
            } else {
                values.put(((Key) key).name(), value);
            }
        }

        @Override
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            T value = getProperty(key);
            // A stored value wins; an absent or removed one falls back to the default.
            return value != null ? value : defaultValue;
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(((Key) key).name());
            // Any stored value is converted with toString; for example, a stored Boolean true
            // gives "true".
            return value != null ? value.toString() : defaultValue;
        }
    }
}
