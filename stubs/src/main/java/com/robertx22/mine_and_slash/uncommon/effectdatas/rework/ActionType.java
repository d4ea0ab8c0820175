// Stand-in for MnS's ActionType.
package com.robertx22.mine_and_slash.uncommon.effectdatas.rework;

public enum ActionType { SPELL_HIT }
