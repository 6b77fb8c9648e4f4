// Stand-in for Minecraft 1.20.1's Holder (the host stand-in, see README).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    Optional<ResourceKey<T>> m_203543_();
}
