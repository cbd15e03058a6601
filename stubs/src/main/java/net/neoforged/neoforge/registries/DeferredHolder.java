// Stand-in for NeoForge's DeferredHolder: a named registry entry whose value is bound when its RegisterEvent runs.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    @Nullable
    private T value;
    @Nullable
    private Registry<R> registry;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = Objects.requireNonNull(key);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /**
     * Only DeferredRegister's RegisterEvent handler sets the value, unlike NeoForge, which looks
     * the key up in its registry on first use, so here a holder from create that no register binds
     * stays unbound and get throws.
     */
    void bind(T value, @Nullable Registry<R> registry) {
        this.value = value;
        this.registry = registry;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    public boolean isBound() {
        return value != null;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    public boolean is(ResourceLocation id) {
        return id.equals(key.location());
    }

    public boolean is(ResourceKey<R> resourceKey) {
        return resourceKey.equals(key);
    }

    /** Tags live on the registry's own holder, so this asks that holder. */
    public boolean is(TagKey<R> tag) {
        Holder<R> delegate = getDelegate();
        return delegate != this && delegate.is(tag);
    }

    /** The registry's own holder for this entry once bound to a registry; this holder otherwise. */
    @Override
    public Holder<R> getDelegate() {
        return registry != null ? registry.getHolderOrThrow(key) : this;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof Holder<?> other && other.unwrapKey().equals(Optional.of(key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
