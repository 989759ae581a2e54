package com.dratetia.libraries.clcommunity.ui.detail.m

/** The topic votes' repository the manage screen keeps beside its own; its votes go through [ManageRepository]. */
class VoteRepository
