// Game server API stand-in: a plug-in's command and its executor.
package org.bukkit.command;

import java.util.Map;

public class PluginCommand extends Command {
	CommandExecutor executor;

	public PluginCommand(String name, Map<String, Object> yml) {
		super(name, yml);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false the sender is shown the usage. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor.onCommand(sender, this, label, args))
			return true;
		sender.sendMessage(getUsage().replace("<command>", label));
		return false;
	}
}
