#!/usr/bin/env python3
"""Writes the game's data files into src/main/assets: config.bin, scenes.bin, map.bin,
animation.bin, choice.bin, CSS.bin and script.bin (all big-endian, as GameData, TileMap,
AnimationLoader, Page and Progress read them). Art is placeholder: one solid shape a sprite. Run: python3 tools/makedata.py"""
import os
import struct
import zlib

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')


def pack(fmt, *values):
    return struct.pack('>' + fmt, *values)


def png(width, height, colors):
    """A PNG of vertical colour bands: colors is a list of (rgb, band width)."""
    row = b''.join(bytes([c >> 16, c >> 8 & 255, c & 255]) * w for c, w in colors)
    chunk = lambda kind, data: pack('I', len(data)) + kind + data + pack('I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', pack('IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress((b'\0' + row) * height)) + chunk(b'IEND', b''))


def page(clips, image):
    """A Page record: u16 clip count, clips {x, y, w, h}, s32 image length, the PNG."""
    out = pack('H', len(clips)) + b''.join(pack('4h', *c) for c in clips)
    return out + pack('i', len(image)) + image


# ---- Animations -------------------------------------------------------------------------------
# Each animation id has one sheet of the same index: a solid rectangle (clip 0 is all of it).
# A film is (list of frames, motion vx, vy, ax, ay). A frame: dur (ticks), body and attack boxes
# (l, t, r, b from the feet; the attack box is also the muzzle / throw point), hit (pause, push,
# power, reaction film) or None for no attack frame, piece: the clip drawn at the body box's top
# left, or None for nothing drawn.

def frame(body, attack=(0, 0, 0, 0), dur=3, hit=None, piece=0):
    return dict(dur=dur, body=body, attack=attack, hit=hit, piece=piece)


def films(count, body, attack=(0, 0, 0, 0), special=None, visible=True):
    """count films of one frame each; special maps film -> (list of frames, motion)."""
    plain = [frame(body, attack, piece=0 if visible else None)]
    out = [(plain, (0, 0, 0, 0)) for _ in range(count)]
    for f, value in (special or {}).items():
        out[f] = value
    return out


def box(w, h):
    return (-w // 2, -h, w // 2, 0)


HUNTER = box(16, 40)
MUZZLE = (8, -30, 16, -26)
KNIFE = [frame(HUNTER, (0, -36, 36, -8), 2, (1, 2, 10, 0))] * 2
# Hanging from a bar (state 18: films 32 hang, 33 along the bar, 34 hit, 98 up) the hunter's position
# is the bar's, and he hangs below it; a drop keeps his top there (Hunter's moveAnimated(.., -1, 1)).
HANG = (-8, 0, 8, 40)
# Hunter films (99): 7 walk, 12 crawl and 13 slide (state 9: forward held or tapped while crouched,
# or a down-diagonal press), 16 jump, 17 and 19 fall, 33 along the hang bar (forward held), 35-36
# knife, 37-70 the weapons' films (muzzle box: bullets and shell casings leave from it), 71 grenade
# throw, 74-76 mounted gun; the rest still.
hunter = {f: ([frame(HUNTER, MUZZLE)], (0, 0, 0, 0)) for f in list(range(37, 71)) + [74, 75, 76]}
hunter.update({7: ([frame(HUNTER)], (4, 0, 0, 0)), 12: ([frame(HUNTER)], (2, 0, 0, 0)),
               13: ([frame(HUNTER)], (8, 0, 0, 0)), 16: ([frame(HUNTER)], (0, -12, 0, 1)),
               17: ([frame(HUNTER)], (0, 0, 0, 1)), 19: ([frame(HUNTER)], (0, 0, 0, 1)),
               32: ([frame(HANG)], (0, 0, 0, 0)), 33: ([frame(HANG)], (3, 0, 0, 0)),
               34: ([frame(HANG)], (0, 0, 0, 0)), 98: ([frame(HANG)], (0, 0, 0, 0)),
               35: (KNIFE, (0, 0, 0, 0)), 36: (KNIFE, (0, 0, 0, 0)),
               71: ([frame(HUNTER, dur=2), frame(HUNTER, (4, -36, 12, -28), 1)], (0, 0, 0, 0))})
SOLDIER = box(16, 40)
# Soldier films that move (UnitBrain frameTable): 6 walk (state 1), 7 pursuit (state 2), 8 retreat
# (state 9, backwards) and 18 flight (state 11, backwards); the rest still.
SOLDIER_MOVES = {f: ([frame(SOLDIER, MUZZLE)], (vx, 0, 0, 0)) for f, vx in ((6, 1), (7, 2), (8, -2), (18, -3))}
BURST = ([frame(box(40, 40), box(40, 40), 2, (1, 4, 8, 0), piece=1)] * 3, (0, 0, 0, 0))
FLAME = ([frame(box(16, 48), box(16, 48), 3, (1, 4, 5, 0))], (0, 0, 0, 0))
SPIKES = ([frame(box(24, 8), box(24, 8), 3, (1, 4, 5, 0))], (0, 0, 0, 0))
TRIP = ([frame(box(24, 8), box(40, 16))], (0, 0, 0, 0))
SPARK = [frame((-6, -6, 6, 6), dur=1, piece=1)] * 3
# The collapsing platform makes its first box solid (one tile row); the hunter standing on that row
# touches the second box, one pixel taller.
COLLAPSE = [frame(box(48, 15)), frame(box(48, 16))]
PICKUP = box(12, 12)
PICKUP_FILMS = {v * 3 + k: ([frame(PICKUP, dur=2)] * (1 if k == 1 else 2), (0, 0, 0, 0))
                for v in range(6) for k in range(3)}

# id: (colour, sheet width, height, films). Animation 12 (bullets, impacts, effects): 6x4 bullets,
# 12x12 sparks for the impact and effect films.
ANIMATIONS = {
    0: (0x355E3B, 16, 40, films(99, HUNTER, special=hunter)),           # hunter
    1: (0xC62828, 16, 40, films(50, SOLDIER, MUZZLE, SOLDIER_MOVES)),    # soldier 52, statics 28/53/54
    2: (0xB71C1C, 24, 24, films(50, box(24, 24), MUZZLE)),               # turret 56
    3: (0x8E0000, 64, 32, films(50, box(64, 32), (32, -24, 40, -20))),   # vehicle 37
    4: (0xE53935, 16, 40, films(50, SOLDIER, MUZZLE)),                   # dropper 38
    5: (0x5D4037, 40, 40, films(50, box(8, 8), special={14: ([frame(box(8, 8))], (6, -8, 0, 1)),
                                                       15: BURST, 40: ([frame(box(8, 8))], (2, -4, 0, 1))})),
    6: (0x9E9E9E, 24, 8, films(3, box(24, 8), special={0: TRIP, 2: SPIKES})),   # trap 61
    7: (0xFF5722, 16, 48, films(2, box(16, 48), special={1: FLAME})),            # hazard 27
    8: (0xFFC107, 12, 12, films(18, PICKUP, special=PICKUP_FILMS)),              # pickups 34
    9: (0x795548, 64, 8, films(2, box(64, 8))),                                  # moving platform 21
    10: (0x8D6E63, 48, 16, films(3, box(48, 16), special={0: (COLLAPSE, (0, 0, 0, 0))})),  # collapsing 22
    11: (0x6D4C41, 32, 32, films(5, box(32, 32))),                               # crate 26
    12: (0xFFEB3B, 12, 12, films(53, (-3, -2, 3, 2), special={f: (SPARK, (0, 0, 0, 0))
                                                              for f in (39, 42, 43, 44, 45, 50, 51, 52)})),
    13: (0x000000, 1, 1, films(12, (-16, -80, 16, 0), visible=False)),           # triggers 3 and 2
    14: (0x795548, 128, 4, films(1, box(128, 4))),                               # hang bar 25
    15: (0xA1887F, 64, 8, films(1, box(64, 8))),                                 # conveyor 35
    16: (0x1E88E5, 16, 32, films(3, box(16, 32))),                               # save point 36
    17: (0xFFD54F, 4, 2, films(2, box(4, 2))),                                   # shell casing 102
    18: (0x607D8B, 24, 16, films(1, box(24, 16))),                               # mounted gun 351
}
# Clips of a sheet when it has more than one; a piece is drawn at its frame's body box top left.
CLIPS = {5: [(0, 0, 8, 8), (0, 0, 40, 40)], 12: [(0, 0, 6, 4), (0, 0, 12, 12)]}


def animation(aid):
    color, w, h, fs = ANIMATIONS[aid]
    out = pack('B', len(fs))
    for frames, motion in fs:
        out += pack('B4b', len(frames), *motion)
    for frames, motion in fs:
        for f in frames:
            hit = (1,) + f['hit'] if f['hit'] else (0, 0, 0, 0, 0)
            out += pack('B10h5b', f['dur'], *f['body'], *f['attack'], 0, 0, *hit)
            if f['piece'] is None:
                out += pack('B', 0)
            else:
                out += pack('B', 1) + pack('BBhhB', aid, f['piece'], f['body'][0], f['body'][1], 0)
    return out


def animation_file():
    out = pack('H', len(ANIMATIONS))
    for aid in range(len(ANIMATIONS)):
        body = animation(aid)
        out += pack('i', len(body)) + body
    out += pack('H', len(ANIMATIONS))
    for aid in range(len(ANIMATIONS)):
        color, w, h, fs = ANIMATIONS[aid]
        sheet = page(CLIPS.get(aid, [(0, 0, w, h)]), png(w, h, [(color, w)]))
        out += pack('i', len(sheet)) + sheet
    return out


# ---- Classes (config.bin): class id -> (animation id, behaviour type, class flags) --------------
# Class flags: 1 enemy target, 8 physics, 16 pushable, 32 solid/rideable.
CLASSES = [
    (0, 0, 8),      # 0 hunter (plain Actor, shell 0)
    (1, 28, 0),     # 1 static unit 28
    (2, 56, 1),     # 2 turret
    (3, 37, 9),     # 3 vehicle
    (4, 38, 9),     # 4 dropper
    (5, 55, 8),     # 5 grenade / explosive
    (6, 61, 0),     # 6 trap
    (7, 27, 0),     # 7 flame hazard
    (8, 34, 0),     # 8 pickup
    (9, 21, 32),    # 9 moving platform
    (10, 22, 8),    # 10 collapsing platform (falls once it gives way)
    (11, 26, 9),    # 11 destructible crate
    (13, 3, 0),     # 12 camera trigger
    (14, 25, 0),    # 13 hang bar
    (15, 35, 32),   # 14 conveyor
    (16, 36, 0),    # 15 save point
    (17, 102, 8),   # 16 shell casing
    (18, 351, 0),   # 17 mounted gun
    (13, 2, 0),     # 18 cut-scene trigger (GuardBehavior)
    (1, 52, 9),     # 19 soldier (Actor.getScoreValue gives class 19 200 points)
    (1, 53, 0),     # 20 static unit 53
    (1, 54, 0),     # 21 static unit 54
    (13, 0, 0),     # 22 script trigger (plain Actor: starts its record's script once active)
]

# Script commands (op, arguments): Progress.update describes them.
END, SAY, ASK, PAN, FILM, FLAG, COUNT, JUMP, STATS, LEVEL, ENDING = range(11)

# ---- Level actors --------------------------------------------------------------------------
# A letter in a layout stands for an actor whose feet are at the bottom centre of that cell.
# Letter: (class, record flags, state, film, class parameters from field 15 on (a letter there is
# that actor's slot), optional region (record fields 10-13, from the feet; default (-32,-96,32,8)):
# the activation rect, and the zone of hang bars and camera triggers).
# Record flags: 1 facing left, 4 always active, 8 visible, 32 dormant (templates).
# Templates (spawned copies read their record) are the lower-case letters, always active, dormant.
SOLDIER_PARAMS = [30, 0, 0, 40, 55, 75, 85, 85, 100, 100, 0, 1, 20, 0, 50, 0, 30, 20, 30, 20,
                  250, 100, 0, 200, 0, 0, -1, 0, 'g', 0, 0]
ACTORS = {
    'H': (0, 12, 0, 4, [0, 'c', 'g']),                 # hunter (always active): 16 casing, 17 grenade template
    'c': (16, 36, 0, 0, []),                           # shell casing template
    'g': (5, 36, 0, 0, []),                            # grenade template
    's': (19, 36, 0, 0, SOLDIER_PARAMS),                # soldier template (dropper, vehicle)
    'p': (8, 36, 0, 15, [5, 20]),                      # health pickup template (crate)
    'P': (8, 8, 0, 3, [1, 30]),                        # pickup: machine gun + 30
    'S': (15, 8, 0, 0, []),                            # save point
    'K': (14, 8, 0, 0, [2]),                           # conveyor, pushes 2 px a frame
    'C': (11, 8, 0, 0, [20, 1, 0, 0, 'p', 20, 5]),     # crate: 20 HP, drops health + 20
    'M': (9, 8, 0, 0, [0, 2, 96, 3, 20]),              # moving platform: 2 px, 96 px right
    'F': (10, 8, 0, 0, [0, 10]),                       # collapsing platform, waits 10
    'B': (13, 8, 0, 0, [], (-64, -40, 64, -1)),        # hang bar, grab zone just above it
    'G': (17, 8, 0, 0, []),                            # mounted gun
    'R': (12, 0, 0, 0, [0, 0, 6, 8, 0, 0], (-80, -368, 80, 0)),    # camera: look 60 px ahead (right)
    'T': (18, 0, 0, 0, [1]),                           # cut-scene trigger (script 0)
    'Z': (7, 8, 0, 0, [0, 30, -1, -1, 0]),             # flame: on 30 ticks, then off
    'X': (6, 8, 0, 0, []),                             # trap
    'E': (19, 9, 0, 0, SOLDIER_PARAMS),                 # soldier
    'O': (5, 8, 0, 40, []),                            # falling explosive
    'U': (2, 9, 0, 0, [20, 200, -1, 0, 0]),            # turret: 20 HP, sight 200
    'D': (4, 9, 0, 0, ['s']),                          # dropper: becomes a soldier
    'V': (3, 9, 0, 0, [60, 0, 0, 0, 0, 5, 0, 1, 0, 's', 0, -1, 0, 1]),  # vehicle, fires when touched
    # Script triggers (script number from the level's 'triggers'): a script starts when the
    # trigger's region comes into view. A's and J's lie 224 px ahead, so that is when the hunter
    # reaches the letter; N's, the level's end, lies at the letter.
    'A': (22, 0, 0, 0, [], (224, -96, 256, 8)), 'N': (22, 0, 0, 0, [], (-8, -96, 8, 8)),
    'J': (22, 0, 0, 0, [], (224, -96, 256, 8)),
    'W': (1, 9, 0, 0, []), 'Y': (20, 9, 0, 0, []), 'Q': (21, 9, 0, 0, []),   # static units
}

def blank(width, count):
    return ['.' * width] * count


# Levels: rows of tiles, 16 px each: '#' ground (solid), '=' one-way platform, '.' and the actors'
# letters sky. Level 0: 160x25 tiles, floor top at y 368: a corridor from the hunter to the level's
# end N (jump the conveyor, the crate and the block at x 960), under a tier (floor top y 176,
# reached by jumping up the one-way steps at x 864-1023: three jumps from the block, x 951). On the
# tier: the soldier E, in view but out of his grenades' reach from the tier's start; the hang bar B
# (jump up under it); a block and behind it the turret U, which sees and hits the hunter at the
# bar's right end but not on the floor below it; then the hazards and the other enemies.
# Level 1: 60x21 tiles, floor top at y 304.
# 'script': the cut-scene (scenes.bin) of a trigger letter and its ticks; 'triggers', 'texts' and
# 'scripts': the level's script.bin block (see Scripts below).
LEVELS = [
    dict(name='grassland', script=('T', 24), triggers={'A': 0, 'N': 1}, texts=[
        '{2}\u730e\u4eba{}\uff1a\u524d\u9762\u7684\u8349\u4e1b\u91cc\u6709\u52a8\u9759\u3002',
        '\u597d\uff0c\u6211\u5148\u53bb\u770b\u770b\u3002',
        '\u63f4\u519b\u8fd8\u8fdc\uff0c|\u53ea\u80fd\u9760\u81ea\u5df1\u4e86\u3002'], scripts=[
        # Script 0 (trigger A, x 280): dialogue, choice 0 (its options go on at 2 or 4), a pan
        # to the cut-scene trigger T, its cut-scene in state 19, a pan back to the hunter.
        [(SAY, 0, 0, 0, 0, 39), (ASK, 0), (SAY, 1, 0, 1, 0, 39), (JUMP, 5, -1), (SAY, 2, 0, 0, 0, 39),
         (PAN, 1128, 240, 2560), (FILM, 0), (PAN, 264, 240, 2560), (END,)],
        # Script 1 (trigger N, x 2408, the corridor's end): the stats board, then level 1.
        [(STATS, 60), (LEVEL, 1, 120, 303, 1)]], rows=blank(160, 6) + [
        '..............................................................................................B.................................................................',
        '......................................................................M.............................................F.......................======..............',
        '.' * 160,
        '....................................................................................................#...........................................................',
        '....................................................................................E...............#.U.........Z.......X...O.....D.....V.....W...Y...Q.........',
        '..........................................................======################################################################################################',
        '.' * 160, '.' * 160, '.' * 160,
        '........................................................======..................................................................................................',
        '.' * 160, '.' * 160, '.' * 160,
        '......................................................======....................................................................................................',
        '.' * 160, '.' * 160,
        '.cgsp..H....P...SA....K.....C...............................#..G..R...T...............................................................................N.........',
        '#' * 160, '#' * 160]),
    # Script 0 (trigger J, x 280, the level's end): dialogue, the stats board, the ending.
    dict(name='village', triggers={'J': 0}, texts=[
        '{4}\u6751\u5e84{}\u5230\u4e86\uff0c\u654c\u4eba\u5df2\u7ecf\u64a4\u9000\u3002'],
         scripts=[[(SAY, 0, 0, 0, 1, -1), (STATS, 60), (ENDING,)]], rows=blank(60, 18) + [
        '.cgs..H..........J..E..............E.........U..............',
        '#' * 60, '#' * 60]),
]
assert all(len(set(map(len, level['rows']))) == 1 for level in LEVELS)


def level_data(level):
    rows = level['rows']
    slots, records = {}, []
    cells = [(x, y, ch) for y, row in enumerate(rows) for x, ch in enumerate(row) if ch in ACTORS]
    cells.sort(key=lambda c: (c[2] != 'H', c[2].isupper(), c[0]))   # hunter first, templates next
    for slot, (x, y, ch) in enumerate(cells):
        slots.setdefault(ch, slot)
    for x, y, ch in cells:
        cls, flags, state, film, params = ACTORS[ch][:5]
        px, py = x * 16 + 8, y * 16 + 15
        rect = ACTORS[ch][5] if len(ACTORS[ch]) > 5 else (-32, -96, 32, 8)
        record = [cls, 0, flags, state, 0, level.get('triggers', {}).get(ch, -1), 0, film, px, py,
                  px + rect[0], py + rect[1], px + rect[2], py + rect[3], 0]
        record += [slots[p] if isinstance(p, str) else p for p in params]
        assert len(record) <= 46, ch
        records.append(record + [0] * (46 - len(record)))
    return slots, records


def scenes_file():
    out, offsets = b'', []
    for index, level in enumerate(LEVELS):
        offsets.append(len(out))
        slots, records = level_data(level)
        block = pack('hhih h', index, -1, 0, 0, len(records))
        block += b''.join(pack('i', i * 92) for i in range(len(records) + 1))
        block += b''.join(pack('46h', *r) for r in records)
        # Cut-scene: the trigger letter's record runs a script of so many ticks: letterbox on, off.
        scripts = [level['script']] if 'script' in level else []
        block += pack('b', len(scripts))
        for letter, ticks in scripts:
            r = records[slots[letter]]
            keys = [(0, 9, 0), (ticks - 4, 11, 2), (ticks - 3, 0, 8)]  # frame, anim, key flags
            block += pack('hbhb', ticks, 1, slots[letter], len(keys))
            # The trigger moves up out of the hunter's reach, or touching it would restart the script.
            block += b''.join(pack('hBBhhB', f, a, 0, r[8], 40, k) for f, a, k in keys)
        out += block
    offsets.append(len(out))
    return offsets, out


def config_file(offsets):
    w, h = len(LEVELS[0]['rows'][0]), len(LEVELS[0]['rows'])
    out = pack('b', len(LEVELS)) + b''.join(pack('i', o) for o in offsets)
    out += pack('7h', w, h, 16, len(TILES), len(ANIMATIONS), 1, len(ANIMATIONS))
    for level in LEVELS:
        used = {0, 12} | {ANIMATIONS_OF[c] for c in level_classes(level)}
        out += pack('h', len(used)) + b''.join(pack('h', a) for a in sorted(used))
    out += pack('b', len(CLASSES))
    for anim, kind, flags in CLASSES:
        out += pack('hhbbb', anim, kind, 0, flags, 0)
    return out


ANIMATIONS_OF = {i: c[0] for i, c in enumerate(CLASSES)}


def level_classes(level):
    return {ACTORS[ch][0] for row in level['rows'] for ch in row if ch in ACTORS}


# ---- Map ---------------------------------------------------------------------------------------
# Tile page 0 holds the tiles side by side; tile char -> (base tile, raw collision code). Every
# other cell is sky: the map's ring buffer keeps what an empty cell does not draw over.
TILES = {'#': (0, 12), '=': (1, 14)}
SKY = (2, 0)
TILE_COLORS = [0x6D4C41, 0xBCAAA4, 0xB3E5FC]


def map_file():
    blocks = []
    for level in LEVELS:
        rows = level['rows']
        w, h = len(rows[0]), len(rows)
        cells = [TILES.get(ch, SKY) for row in rows for ch in row]
        blocks.append(pack('BBbbbb', w, h, 16, 16, 0, 0) + bytes(c[0] for c in cells)
                      + b'\xff' * (w * h) + bytes(c[1] for c in cells))
    offsets = [sum(len(b) for b in blocks[:i]) for i in range(len(blocks) + 1)]
    out = pack('b', 0) + pack('i', 0) + pack('b', len(blocks)) + b''.join(pack('i', o) for o in offsets)
    out += b''.join(blocks)
    n = len(TILE_COLORS)
    base = pack('bh', 1, 0) + pack('h', 0) + pack('B', n) + b''.join(bytes([0, t]) for t in range(n))
    base += pack('B', n) + b''.join(bytes([t, 0]) for t in range(n))
    out += pack('B', 1) + pack('ii', 0, len(base)) + base          # base sets
    out += pack('B', 1) + pack('ii', 0, 3) + b'\0\0\0'              # overlay sets (empty)
    tiles = page([(t * 16, 0, 16, 16) for t in range(n)], png(16 * n, 16, [(c, 16) for c in TILE_COLORS]))
    return out + pack('ii', 0, len(tiles)) + tiles


# ---- Choices and text styles ---------------------------------------------------------------
# Choices: (condition ids, question, [(target ids, option text)]); an option's first target is the
# command its script goes on at (ASK in script.bin).
CHOICES = [((), '\u8981\u72ec\u81ea\u524d\u53bb\u4fa6\u5bdf\u5417\uff1f',
            [((2,), '\u72ec\u81ea\u524d\u53bb'), ((4,), '\u7b49\u5f85\u63f4\u519b')])]
# Text styles: (colour index into TextMetrics.colors, font 0 small / 1 medium / 2 large, unused).
STYLES = [(0, 1, 0), (1, 0, 0), (2, 1, 0), (3, 1, 0), (4, 2, 0)]


def utf(text):
    data = text.encode('utf-8')
    return pack('H', len(data)) + data


def choice_file():
    bodies = []
    for conditions, question, options in CHOICES:
        body = pack('h', len(conditions)) + b''.join(pack('h', c) for c in conditions) + utf(question)
        body += pack('h', len(options))
        for targets, text in options:
            body += pack('h', len(targets)) + b''.join(pack('h', t) for t in targets) + utf(text)
        bodies.append(body)
    offsets = [sum(len(b) for b in bodies[:i]) for i in range(len(bodies) + 1)]
    return pack('h', len(bodies)) + b''.join(pack('i', o) for o in offsets) + b''.join(bodies)


# ---- Scripts (script.bin, read by Progress.loadLevel) ---------------------------------------
# Per level: its texts, plain strings where '{n}' starts text style n, '{}' goes back to style 0
# and '|' breaks the line (the canvas's sign triples {char index, kind 2/3/0, argument}); its
# scripts, lists of commands of up to 5 arguments.

def text_group(text):
    plain, signs = '', []
    while text:
        if text[0] == '|':
            signs.append((len(plain), 0, 0))
            text = text[1:]
        elif text[0] == '{':
            end = text.index('}')
            signs.append((len(plain), 2, int(text[1:end])) if end > 1 else (len(plain), 3, 0))
            text = text[end + 1:]
        else:
            plain, text = plain + text[0], text[1:]
    return utf(plain) + pack('h', len(signs)) + b''.join(pack('3h', *s) for s in signs)


def script_file():
    blocks = []
    for level in LEVELS:
        texts, scripts = level.get('texts', []), level.get('scripts', [])
        block = pack('h', len(texts)) + b''.join(text_group(t) for t in texts)
        starts = [sum(len(s) for s in scripts[:i]) for i in range(len(scripts))]
        block += pack('h', len(starts)) + b''.join(pack('h', s) for s in starts)
        commands = [c for s in scripts for c in s]
        block += pack('h', len(commands)) + b''.join(pack('6h', *(c + (0,) * (6 - len(c)))) for c in commands)
        blocks.append(block)
    offsets = [sum(len(b) for b in blocks[:i]) for i in range(len(blocks))]
    return pack('b', len(blocks)) + b''.join(pack('i', o) for o in offsets) + b''.join(blocks)


def css_file():
    return pack('h', len(STYLES)) + b''.join(pack('3h', *s) for s in STYLES)


def main():
    offsets, scenes = scenes_file()
    files = {'config.bin': config_file(offsets), 'scenes.bin': scenes, 'map.bin': map_file(),
             'animation.bin': animation_file(), 'choice.bin': choice_file(), 'CSS.bin': css_file(),
             'script.bin': script_file()}
    for name, data in files.items():
        with open(os.path.join(ASSETS, name), 'wb') as f:
            f.write(data)
        print(name, len(data), 'bytes')


if __name__ == '__main__':
    main()
