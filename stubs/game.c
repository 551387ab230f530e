/* Stand-in for the game's native library (libgame). The game's native pay loop is not rebuilt:
 * both calls of GameActivity return at once. */
void Java_net_dranonex_game_GameActivity_payThreadInt(void *env, void *self, void *pay, void *assets, void *sourceDir) {}

void Java_net_dranonex_game_GameActivity_payThreadCall(void *env, void *self) {}
