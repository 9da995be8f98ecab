#!/usr/bin/env python3
"""Refills the second part of build/excluded-sources.txt by a fixpoint.

Every file of src/main/java goes into the build, save those of the first part
(up to the line '# do not compile yet'), which stay out for the reason the README
gives. Then: compile, put each file with a compiler error on the list, compile
again, until the build is green.

Usage (from the project's root): python3 build/fixpoint.py [--keep]
  --keep  start from the current list instead of an empty second part
Each round's compiler output goes to target/fixpoint.log.
"""
import os
import re
import subprocess
import sys

LIST = 'build/excluded-sources.txt'
MARK = '# do not compile yet'


def read():
    head, tail, seen = [], [], False
    for line in open(LIST, encoding='utf-8'):
        line = line.rstrip('\n')
        if line == MARK:
            seen = True
        elif seen:
            if line.strip():
                tail.append(line.strip())
        else:
            head.append(line)
    return head, tail


def write(head, tail):
    with open(LIST, 'w', encoding='utf-8') as f:
        f.write('\n'.join(head + [MARK] + sorted(set(tail))) + '\n')


def main():
    head, tail = read()
    if '--keep' not in sys.argv:
        tail = []
    write(head, tail)
    log = open('target/fixpoint.log', 'w', encoding='utf-8') if os.path.isdir('target') else None
    for round_no in range(100):
        result = subprocess.run(['mvn', '-B', '-q', 'compile'], capture_output=True, text=True)
        out = result.stdout + result.stderr
        if log:
            log.write(f'==== round {round_no}\n{out}\n')
            log.flush()
        if result.returncode == 0:
            print(f'green after {round_no} rounds; {len(tail)} files do not compile yet')
            return 0
        bad = set(re.findall(r'/target/src-main/([^\s:\]]+\.(?:kt|java))', out)) - set(tail)
        if not bad:
            sys.stdout.write(out[-5000:])
            print('errors outside src/main/java: stopped')
            return 1
        tail += sorted(bad)
        write(head, tail)
        print(f'round {round_no}: {len(bad)} more files out', flush=True)
    return 1


if __name__ == '__main__':
    sys.exit(main())
