// Stand-in: skeleton of com.mojang.authlib.GameProfile, filled with the members the mod calls.
package com.mojang.authlib;

public class GameProfile {
}
