package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.command;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;

import me.socrum.advanced.ini.Initer;
import me.socrum.minecraft.spigot.plugin.utilm.UtilM;
import me.socrum.minecraft.spigot.plugin.utilm.advanced.CommandExecutorAdvanced;

/**
 * Registers /dorbetec. The executor also goes into Main.ini, and that instance is the one the
 * command uses.
 */
public class CommandManager implements Initer {

    public CommandManager() {
        UtilM.registerClassAsCommand(Main.instance,
                "dorbetec", (CommandExecutorAdvanced) Main.ini.put(new CommandDorbeTec()));
    }

}
