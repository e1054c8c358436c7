// Paper API stand-in.
package com.destroystokyo.paper.event.block;

import org.bukkit.event.Cancellable;

public class AnvilDamagedEvent extends Cancellable { }
