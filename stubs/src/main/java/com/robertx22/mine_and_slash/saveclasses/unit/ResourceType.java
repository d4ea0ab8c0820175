// Stand-in for MnS's ResourceType: the pools a spell can be paid from.
package com.robertx22.mine_and_slash.saveclasses.unit;

public enum ResourceType { mana, blood }
