// Stand-in for Forge's EventPriority (the host stand-in, see README).
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
