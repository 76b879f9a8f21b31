/*
 * One page of games from getGames, with its pages count.
 */
package com.lanranix.dto

import com.lanranix.model.dto.GameDto

data class GamePageDto(val items: List<GameDto> = emptyList(), val pages: Int = 0)
